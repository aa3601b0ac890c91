package TaldaDex;

/**
 * Base of the ASN.1 elements read by ChildContainer. decode() takes the identifier and length
 * octets (a strict element also checks that the tag is its own) and hands the content to
 * decodeContent(), which subclasses override; an element waits (returns the offset unchanged)
 * until the input holds all of it. Used as it stands, it keeps its content octets.
 */
class ChunkBase
{
    int tag;
    boolean complete;
    boolean indefiniteLength;
    int headerLength;
    int contentLength;
    /** Offset of the identifier octet in the input. */
    protected int start;
    private boolean started;
    private boolean strict = true;
    protected byte[] content;

    public void setStrict(boolean strict)
    {
        this.strict = strict;
    }

    public int decode(byte[] encoded, int offset)
    {
        if (complete)
            return offset;
        if (!started)
        {
            if (DerCodec.elementSize(encoded, offset) < 0)
                return offset;
            int found = encoded[offset] & 0xFF;
            if (strict && tag != 0 && found != tag)
                throw new DerException(446, "Error decoding: expected tag " + tag + " but found " + found + ".");
            start = offset;
            tag = found;
            headerLength = DerCodec.headerLength(encoded, offset);
            contentLength = DerCodec.contentLength(encoded, offset);
            indefiniteLength = contentLength < 0;
            started = true;
            offset += headerLength;
            if (contentLength == 0)
            {
                content = new byte[0];
                complete = true;
                return offset;
            }
        }
        return decodeContent(encoded, offset);
    }

    /**
     * Decodes the content at offset; this one keeps the content octets and completes the element.
     */
    protected int decodeContent(byte[] encoded, int offset)
    {
        int size = DerCodec.elementSize(encoded, start);
        if (indefiniteLength)
            contentLength = size - headerLength - 2;
        content = DerCodec.slice(encoded, offset, contentLength);
        complete = true;
        return start + size;
    }

    /**
     * Called by a container once this element is complete.
     */
    protected void onDecoded()
    {
    }

    /**
     * The octet at index, or -1 past the end of the input.
     */
    protected int byteAt(byte[] encoded, int index)
    {
        return DerCodec.tagAt(encoded, index);
    }

    public byte[] getContent()
    {
        return content;
    }
}
