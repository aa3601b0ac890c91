package TaldaDex;

/**
 * Base of the ASN.1 elements written into a DerOutput with encodeTo(). decode() takes the
 * identifier and length octets and hands the content to decodeFields(), which subclasses
 * override; present is set once the element is read. An element waits (returns the offset
 * unchanged) until the input holds all of it. Used as it stands, it keeps its content octets and
 * writes them back under its tag.
 */
class DerSequence extends DerElementBase
{
    boolean present;

    public void encodeTo(DerOutput writer) throws ErrorCodeException
    {
        if (content == null)
            throw new ErrorCodeException(222, "No value to encode for ASN.1 element.");
        writer.write(DerCodec.encode(tag, content));
    }

    public int decode(byte[] data, int offset)
    {
        if (present)
            return offset;
        int at = readElementHeader(data, offset);
        return at < 0 ? offset : decodeFields(data, at);
    }

    /**
     * Decodes the content at offset; this one keeps the content octets.
     */
    protected int decodeFields(byte[] data, int offset)
    {
        return decodeTail(data, keepContentOctets(data, offset));
    }

    /**
     * Ends the content at offset and marks the element present; returns offset unchanged while
     * the end is not there.
     */
    protected int decodeTail(byte[] data, int offset)
    {
        int end = endOfElement(data, offset);
        if (end < 0)
            return offset;
        present = true;
        return end;
    }
}
