package TaldaDex;

/**
 * Base of the ASN.1 elements written into an Asn1Encoder. decode() takes the identifier and
 * length octets and hands the content to decodeContent(), which subclasses override; an element
 * waits (returns the offset unchanged) until the input holds all of it. Used as it stands, it
 * keeps its content octets and writes them back under its tag.
 */
class Asn1Type extends DerElementBase
{
    boolean decoded;

    public void encode(Asn1Encoder encoder) throws DecodeException
    {
        if (content == null)
            throw new DecodeException(222, "No value to encode for ASN.1 element.");
        encoder.write(DerCodec.encode(tag, content));
    }

    public int decode(byte[] data, int offset)
    {
        if (decoded)
            return offset;
        int at = readElementHeader(data, offset);
        return at < 0 ? offset : decodeContent(data, at);
    }

    /**
     * Decodes the content at offset; this one keeps the content octets.
     */
    protected int decodeContent(byte[] data, int offset)
    {
        return endContent(data, keepContentOctets(data, offset));
    }

    /**
     * Ends the content at offset and marks the element decoded; returns offset unchanged while
     * the end is not there.
     */
    protected int endContent(byte[] data, int offset)
    {
        int end = endOfElement(data, offset);
        if (end < 0)
            return offset;
        decoded = true;
        return end;
    }
}
