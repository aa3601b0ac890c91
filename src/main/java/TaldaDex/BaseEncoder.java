package TaldaDex;

/**
 * Base of the ASN.1 elements written into an AsnReader. decode() takes the identifier and length
 * octets and hands the content to decodeContent(), which subclasses override; an element waits
 * (returns the offset unchanged) until the input holds all of it. Used as it stands, it is an
 * element of any type that keeps its encoding and writes it back unchanged.
 */
class BaseEncoder extends DerElementBase
{
    boolean complete;

    public void encode(AsnReader out) throws EncodingException
    {
        if (content == null)
            throw new EncodingException(222, "No value to encode for ASN.1 element.");
        out.write(DerCodec.encode(tag, content));
    }

    public int decode(byte[] encoded, int offset)
    {
        if (complete)
            return offset;
        int at = readElementHeader(encoded, offset);
        return at < 0 ? offset : decodeContent(encoded, at);
    }

    /**
     * Decodes the content at offset; this one keeps the content octets as they are.
     */
    protected int decodeContent(byte[] encoded, int offset)
    {
        return checkEnd(encoded, keepContentOctets(encoded, offset));
    }

    /**
     * Ends the content at pos (end-of-contents octets for the indefinite form, else the declared
     * length) and marks the element complete; returns pos unchanged while the end is not there.
     */
    protected int checkEnd(byte[] encoded, int pos)
    {
        int end = endOfElement(encoded, pos);
        if (end < 0)
            return pos;
        complete = true;
        return end;
    }
}
