package TaldaDex;

/**
 * Base of the ASN.1 elements written into a PacketBuffer. decodeFrom() takes the identifier and
 * length octets and hands the content to decode(), which subclasses override; an element waits
 * (returns the offset unchanged) until the input holds all of it. Used as it stands, it keeps its
 * content octets and writes them back under its tag.
 */
class CompositeCodec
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

    public void encode(PacketBuffer b) throws ConnectionException
    {
        if (content == null)
            throw new ConnectionException(222, "No value to encode for ASN.1 element.");
        b.writeBytes(DerCodec.encode(tag, content));
    }

    public int decodeFrom(byte[] data, int i)
    {
        if (complete)
            return i;
        if (!started)
        {
            if (DerCodec.elementSize(data, i) < 0)
                return i;
            start = i;
            tag = data[i] & 0xFF;
            headerLength = DerCodec.headerLength(data, i);
            contentLength = DerCodec.contentLength(data, i);
            indefiniteLength = contentLength < 0;
            started = true;
            i += headerLength;
        }
        return decode(data, i);
    }

    /**
     * Decodes the content at i; this one keeps the content octets.
     */
    protected int decode(byte[] data, int i)
    {
        int end = start + DerCodec.elementSize(data, start) - (indefiniteLength ? 2 : 0);
        content = DerCodec.slice(data, i, end - i);
        return decodeTrailer(data, end);
    }

    /**
     * Ends the content at i and marks the element complete; returns i unchanged while the end
     * is not there.
     */
    protected int decodeTrailer(byte[] data, int i)
    {
        if (indefiniteLength)
        {
            if (DerCodec.tagAt(data, i) != 0 || DerCodec.tagAt(data, i + 1) != 0)
                return i;
            contentLength = i - start - headerLength;
            i += 2;
        }
        else
            i = start + headerLength + contentLength;
        complete = true;
        return i;
    }

    public byte[] getContent()
    {
        return content;
    }
}
