package TaldaDex;

/**
 * Base of the ASN.1 elements written into an AsnBuffer. decode() takes the identifier and length
 * octets and hands the content to decodeFields(), which subclasses override; an element waits
 * (returns the offset unchanged) until the input holds all of it. Used as it stands, it keeps its
 * content octets and writes them back under its tag.
 */
class AsnSequence extends DerElementBase
{
    boolean decoded;
    private boolean present = true;

    public boolean isPresent()
    {
        return present;
    }

    public void setPresent(boolean present)
    {
        this.present = present;
    }

    public void setTag(int tag)
    {
        this.tag = tag;
    }

    public void encode(AsnBuffer dest) throws AsnEncodingException
    {
        if (content == null)
            throw new AsnEncodingException(222, "No value to encode for ASN.1 element.");
        dest.write(DerCodec.encode(tag, content));
    }

    public int decode(byte[] src, int offset)
    {
        if (decoded)
            return offset;
        int at = readElementHeader(src, offset);
        return at < 0 ? offset : decodeFields(src, at);
    }

    /**
     * Decodes the content at offset; this one keeps the content octets.
     */
    protected int decodeFields(byte[] src, int offset)
    {
        return finishDecode(src, keepContentOctets(src, offset));
    }

    /**
     * Ends the content at offset and marks the element decoded; returns offset unchanged while
     * the end is not there.
     */
    protected int finishDecode(byte[] src, int offset)
    {
        int end = endOfElement(src, offset);
        if (end < 0)
            return offset;
        decoded = true;
        return end;
    }

    /**
     * The identifier octet at offset, or -1 past the end of the input.
     */
    protected int readTag(byte[] src, int offset)
    {
        return DerCodec.tagAt(src, offset);
    }
}
