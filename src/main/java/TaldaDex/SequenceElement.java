package TaldaDex;

/**
 * Base of the ASN.1 elements written into a DerWriter with DerException as their error.
 * decodeFrom() takes the identifier and length octets, hands the content to decode(), which
 * subclasses override, and marks the element decoded once its content is used up; an element
 * waits (returns the offset unchanged) until the input holds all of it. Used as it stands, it
 * keeps its content octets and writes them back under its tag (typeCode when no tag is set).
 */
class SequenceElement
{
    int tag;
    int typeCode;
    /** Content length. */
    int length;
    /** Content width of a fixed-width element. */
    int width;
    int headerLength;
    boolean indefiniteLength;
    boolean decoded;
    /** Offset of the identifier octet in the input. */
    protected int start;
    private boolean started;
    protected byte[] content;

    public void encode(DerWriter out) throws DerException
    {
        out.write(DerCodec.encode(tag != 0 ? tag : typeCode, content == null ? new byte[0] : content));
    }

    public void writeTo(DerWriter out) throws DerException
    {
        encode(out);
    }

    public int decodeFrom(byte[] data, int offset) throws DerException
    {
        if (decoded)
            return offset;
        if (!started)
        {
            if (DerCodec.elementSize(data, offset) < 0)
                return offset;
            start = offset;
            tag = data[offset] & 0xFF;
            headerLength = DerCodec.headerLength(data, offset);
            length = DerCodec.contentLength(data, offset);
            indefiniteLength = length < 0;
            started = true;
            offset += headerLength;
        }
        int pos = decode(data, offset);
        if (decoded)
            return pos;
        if (indefiniteLength)
        {
            if (DerCodec.tagAt(data, pos) == 0 && DerCodec.tagAt(data, pos + 1) == 0)
            {
                length = pos - start - headerLength;
                decoded = true;
                pos += 2;
            }
        }
        else if (pos >= start + headerLength + length)
            decoded = true;
        return pos;
    }

    /**
     * Decodes the content at offset and returns the offset after it; this one keeps the octets.
     */
    protected int decode(byte[] data, int offset)
    {
        int end = start + DerCodec.elementSize(data, start) - (indefiniteLength ? 2 : 0);
        content = DerCodec.slice(data, offset, end - offset);
        return end;
    }

    protected boolean atContentEnd(byte[] data, int offset)
    {
        if (indefiniteLength)
            return DerCodec.tagAt(data, offset) == 0 && DerCodec.tagAt(data, offset + 1) == 0;
        return offset >= start + headerLength + length;
    }

    public byte[] getContent()
    {
        return content;
    }
}
