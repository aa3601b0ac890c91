package TaldaDex;

/**
 * Base of the ASN.1 elements written into a DerOutput with encodeTo(). decode() takes the
 * identifier and length octets and hands the content to decodeFields(), which subclasses
 * override; present is set once the element is read. An element waits (returns the offset
 * unchanged) until the input holds all of it. Used as it stands, it keeps its content octets and
 * writes them back under its tag.
 */
class DerSequence
{
    int tag;
    boolean present;
    boolean indefiniteLength;
    int headerLength;
    int contentLength;
    /** Offset of the identifier octet in the input. */
    protected int start;
    private boolean started;
    protected byte[] content;

    public void encodeTo(DerOutput writer) throws ErrorCodeException
    {
        if (content == null)
            throw new ErrorCodeException(222, "No value to encode for ASN.1 element.");
        writer.write(DerCodec.encode(tag, content));
    }

    public int decode(byte[] data, int offset)
    {
        if (present)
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
        return decodeFields(data, offset);
    }

    /**
     * Decodes the content at offset; this one keeps the content octets.
     */
    protected int decodeFields(byte[] data, int offset)
    {
        int end = start + DerCodec.elementSize(data, start) - (indefiniteLength ? 2 : 0);
        content = DerCodec.slice(data, offset, end - offset);
        return decodeTail(data, end);
    }

    /**
     * Ends the content at offset and marks the element present; returns offset unchanged while
     * the end is not there.
     */
    protected int decodeTail(byte[] data, int offset)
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
        present = true;
        return offset;
    }

    public byte[] getContent()
    {
        return content;
    }
}
