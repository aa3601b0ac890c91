package TaldaDex;

/**
 * Base of the ASN.1 elements written into an AsnReader. decode() takes the identifier and length
 * octets and hands the content to decodeContent(), which subclasses override; an element waits
 * (returns the offset unchanged) until the input holds all of it. Used as it stands, it is an
 * element of any type that keeps its encoding and writes it back unchanged.
 */
class BaseEncoder
{
    int tag;
    boolean complete;
    boolean indefiniteLength;
    int headerLength;
    int contentLength;
    /** Offset of the identifier octet in the input. */
    protected int start;
    private boolean started;
    /** Content octets of an element decoded by this class itself. */
    protected byte[] content;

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
        if (!started)
        {
            if (DerCodec.elementSize(encoded, offset) < 0)
                return offset;
            start = offset;
            tag = encoded[offset] & 0xFF;
            headerLength = DerCodec.headerLength(encoded, offset);
            contentLength = DerCodec.contentLength(encoded, offset);
            indefiniteLength = contentLength < 0;
            started = true;
            offset += headerLength;
        }
        return decodeContent(encoded, offset);
    }

    /**
     * Decodes the content at offset; this one keeps the content octets as they are.
     */
    protected int decodeContent(byte[] encoded, int offset)
    {
        int size = DerCodec.elementSize(encoded, start);
        int end = start + size - (indefiniteLength ? 2 : 0);
        content = DerCodec.slice(encoded, offset, end - offset);
        return checkEnd(encoded, end);
    }

    /**
     * Ends the content at pos (end-of-contents octets for the indefinite form, else the declared
     * length) and marks the element complete; returns pos unchanged while the end is not there.
     */
    protected int checkEnd(byte[] encoded, int pos)
    {
        if (indefiniteLength)
        {
            if (DerCodec.tagAt(encoded, pos) != 0 || DerCodec.tagAt(encoded, pos + 1) != 0)
                return pos;
            contentLength = pos - start - headerLength;
            pos += 2;
        }
        else
            pos = start + headerLength + contentLength;
        complete = true;
        return pos;
    }

    protected boolean atContentEnd(byte[] encoded, int pos)
    {
        if (indefiniteLength)
            return DerCodec.tagAt(encoded, pos) == 0 && DerCodec.tagAt(encoded, pos + 1) == 0;
        return pos >= start + headerLength + contentLength;
    }

    /**
     * The content octets of a decoded element.
     */
    public byte[] getContent()
    {
        return content;
    }
}
