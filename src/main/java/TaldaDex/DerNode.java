package TaldaDex;

/**
 * Base of the ASN.1 elements written into a DerOutput with ConnectionException as their encoding
 * error. decode() takes the identifier and length octets and hands the content to
 * decodeContent(), which subclasses override; dataOffset and dataLength give the position and
 * whole size of the element read. An element waits (returns the offset unchanged) until the input
 * holds all of it. Used as it stands, it keeps its content octets and writes them back under its
 * tag.
 */
class DerNode
{
    int tag;
    boolean decoded;
    boolean indefiniteLength;
    int headerLength;
    int contentLength;
    /** Offset of the identifier octet in the input. */
    int dataOffset;
    /** Whole size of the element: identifier, length, content and end octets. */
    int dataLength;
    private boolean started;
    protected byte[] content;

    public void encode(DerOutput dest) throws ConnectionException
    {
        if (content == null)
            throw new ConnectionException(222, "No value to encode for ASN.1 element.");
        dest.write(DerCodec.encode(tag, content));
    }

    public int decode(byte[] src, int offset) throws ConnectionException
    {
        if (decoded)
            return offset;
        if (!started)
        {
            if (DerCodec.elementSize(src, offset) < 0)
                return offset;
            dataOffset = offset;
            tag = src[offset] & 0xFF;
            headerLength = DerCodec.headerLength(src, offset);
            contentLength = DerCodec.contentLength(src, offset);
            indefiniteLength = contentLength < 0;
            started = true;
            offset += headerLength;
        }
        return decodeContent(src, offset);
    }

    /**
     * Decodes the content at offset; this one keeps the content octets.
     */
    protected int decodeContent(byte[] src, int offset) throws ConnectionException
    {
        int end = dataOffset + DerCodec.elementSize(src, dataOffset) - (indefiniteLength ? 2 : 0);
        content = DerCodec.slice(src, offset, end - offset);
        return decodeEnd(src, end);
    }

    /**
     * Ends the content at offset and marks the element decoded; returns offset unchanged while
     * the end is not there.
     */
    protected int decodeEnd(byte[] src, int offset)
    {
        if (indefiniteLength)
        {
            if (DerCodec.tagAt(src, offset) != 0 || DerCodec.tagAt(src, offset + 1) != 0)
                return offset;
            contentLength = offset - dataOffset - headerLength;
            offset += 2;
        }
        else
            offset = dataOffset + headerLength + contentLength;
        dataLength = offset - dataOffset;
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
