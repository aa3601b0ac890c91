package TaldaDex;

/**
 * Base of the ASN.1 elements written into a DerEncoder. decode() takes the identifier and length
 * octets and hands the content to decodeContent(), which subclasses override; an element waits
 * (returns the offset unchanged) until the input holds all of it. Used as it stands, it keeps its
 * content octets and writes them back under its tag.
 */
class Asn1Element
{
    int tag;
    boolean complete;
    boolean indefiniteLength;
    int headerLength;
    int contentLength;
    /** Offset of the identifier octet in the input. */
    protected int start;
    private boolean started;
    protected byte[] content;

    public void encode(DerEncoder output) throws EncodingException
    {
        if (content == null)
            throw new EncodingException(222, "No value to encode for ASN.1 element.");
        output.write(DerCodec.encode(tag, content));
    }

    public int decode(byte[] data, int offset)
    {
        if (complete)
            return offset;
        if (!started)
        {
            if (DerCodec.elementSize(data, offset) < 0)
                return offset;
            start = offset;
            tag = data[offset] & 0xFF;
            headerLength = DerCodec.headerLength(data, offset);
            contentLength = DerCodec.contentLength(data, offset);
            indefiniteLength = contentLength < 0;
            started = true;
            offset += headerLength;
        }
        return decodeContent(data, offset);
    }

    /**
     * Decodes the content at offset; this one keeps the content octets.
     */
    protected int decodeContent(byte[] data, int offset)
    {
        int end = start + DerCodec.elementSize(data, start) - (indefiniteLength ? 2 : 0);
        content = DerCodec.slice(data, offset, end - offset);
        return endContent(data, end);
    }

    /**
     * Ends the content at offset and marks the element complete; returns offset unchanged while
     * the end is not there.
     */
    protected int endContent(byte[] data, int offset)
    {
        if (indefiniteLength)
        {
            if (DerCodec.tagAt(data, offset) != 0 || DerCodec.tagAt(data, offset + 1) != 0)
                return offset;
            contentLength = offset - start - headerLength;
            offset += 2;
        }
        else
            offset = start + headerLength + contentLength;
        complete = true;
        return offset;
    }

    protected boolean atContentEnd(byte[] data, int offset)
    {
        if (indefiniteLength)
            return DerCodec.tagAt(data, offset) == 0 && DerCodec.tagAt(data, offset + 1) == 0;
        return offset >= start + headerLength + contentLength;
    }

    public byte[] getContent()
    {
        return content;
    }
}
