package TaldaDex;

/**
 * Base of the ASN.1 elements written into a DerWriter with writeTo(). decode() takes the
 * identifier and length octets and hands the content to parseContent(), which subclasses
 * override; present is set once the element is read. An element waits (returns the offset
 * unchanged) until the input holds all of it. Used as it stands, it keeps its content octets and
 * writes them back under its tag.
 */
class Asn1Structure extends DerElementBase
{
    boolean present;

    public void writeTo(DerWriter writer) throws ConnectionException
    {
        if (content == null)
            throw new ConnectionException(222, "No value to encode for ASN.1 element.");
        writer.append(DerCodec.encode(tag, content));
    }

    public void encode(DerWriter writer) throws ConnectionException
    {
        writeTo(writer);
    }

    public int decode(byte[] data, int offset)
    {
        if (present)
            return offset;
        int at = readElementHeader(data, offset);
        return at < 0 ? offset : parseContent(data, at);
    }

    /**
     * Decodes the content at offset; this one keeps the content octets.
     */
    protected int parseContent(byte[] data, int offset)
    {
        return readRemaining(data, keepContentOctets(data, offset));
    }

    /**
     * Skips what is left of the content after offset and marks the element present; returns
     * offset unchanged while the end is not there.
     */
    protected int readRemaining(byte[] data, int offset)
    {
        int end = endOfElement(data, offset);
        if (end < 0)
            return offset;
        present = true;
        return end;
    }
}
