package TaldaDex;

/**
 * Base of the ASN.1 elements written into an EncodingBuffer. read() takes the identifier and
 * length octets and hands the content to readLength(), which subclasses override; an element
 * waits (returns the position unchanged) until the input holds all of it. Used as it stands, it
 * keeps its content octets and writes them back under its tag.
 */
class EncodedStructure
{
    int tag;
    boolean complete;
    boolean indefiniteLength;
    int headerLength;
    int contentLength;
    /** Position of the identifier octet in the input. */
    protected int start;
    private boolean started;
    protected byte[] content;

    public void write(EncodingBuffer target) throws EncodingException
    {
        if (content == null)
            throw new EncodingException(222, "No value to encode for ASN.1 element.");
        target.write(DerCodec.encode(tag, content));
    }

    public int read(byte[] data, int position)
    {
        if (complete)
            return position;
        if (!started)
        {
            if (DerCodec.elementSize(data, position) < 0)
                return position;
            start = position;
            tag = data[position] & 0xFF;
            headerLength = DerCodec.headerLength(data, position);
            contentLength = DerCodec.contentLength(data, position);
            indefiniteLength = contentLength < 0;
            started = true;
            position += headerLength;
        }
        return readLength(data, position);
    }

    /**
     * Decodes the content at position; this one keeps the content octets.
     */
    protected int readLength(byte[] data, int position)
    {
        int end = start + DerCodec.elementSize(data, start) - (indefiniteLength ? 2 : 0);
        content = DerCodec.slice(data, position, end - position);
        return finishRead(data, end);
    }

    /**
     * Ends the content at position and marks the element complete; returns position unchanged
     * while the end is not there.
     */
    protected int finishRead(byte[] data, int position)
    {
        if (indefiniteLength)
        {
            if (DerCodec.tagAt(data, position) != 0 || DerCodec.tagAt(data, position + 1) != 0)
                return position;
            contentLength = position - start - headerLength;
            position += 2;
        }
        else
            position = start + headerLength + contentLength;
        complete = true;
        return position;
    }

    public byte[] getContent()
    {
        return content;
    }
}
