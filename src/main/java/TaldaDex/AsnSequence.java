package TaldaDex;

/**
 * Base of the ASN.1 elements written into an AsnBuffer. decode() takes the identifier and length
 * octets and hands the content to decodeFields(), which subclasses override; an element waits
 * (returns the offset unchanged) until the input holds all of it. Used as it stands, it keeps its
 * content octets and writes them back under its tag.
 */
class AsnSequence
{
    int tag;
    boolean decoded;
    boolean indefiniteLength;
    int headerLength;
    int contentLength;
    /** Offset of the identifier octet in the input. */
    protected int start;
    private boolean started;
    private boolean present = true;
    protected byte[] content;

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
        if (!started)
        {
            if (DerCodec.elementSize(src, offset) < 0)
                return offset;
            start = offset;
            tag = src[offset] & 0xFF;
            headerLength = DerCodec.headerLength(src, offset);
            contentLength = DerCodec.contentLength(src, offset);
            indefiniteLength = contentLength < 0;
            started = true;
            offset += headerLength;
        }
        return decodeFields(src, offset);
    }

    /**
     * Decodes the content at offset; this one keeps the content octets.
     */
    protected int decodeFields(byte[] src, int offset)
    {
        int end = start + DerCodec.elementSize(src, start) - (indefiniteLength ? 2 : 0);
        content = DerCodec.slice(src, offset, end - offset);
        return finishDecode(src, end);
    }

    /**
     * Ends the content at offset and marks the element decoded; returns offset unchanged while
     * the end is not there.
     */
    protected int finishDecode(byte[] src, int offset)
    {
        if (indefiniteLength)
        {
            if (DerCodec.tagAt(src, offset) != 0 || DerCodec.tagAt(src, offset + 1) != 0)
                return offset;
            contentLength = offset - start - headerLength;
            offset += 2;
        }
        else
            offset = start + headerLength + contentLength;
        decoded = true;
        return offset;
    }

    /**
     * The identifier octet at offset, or -1 past the end of the input.
     */
    protected int readTag(byte[] src, int offset)
    {
        return DerCodec.tagAt(src, offset);
    }

    public byte[] getContent()
    {
        return content;
    }
}
