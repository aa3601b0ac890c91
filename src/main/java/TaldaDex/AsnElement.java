package TaldaDex;

/**
 * Base of the ASN.1 elements written into a DerWriter. read() takes the identifier and length
 * octets and hands the content to decode(), which subclasses override; an element waits (returns
 * the index unchanged) until the input holds all of it. Used as it stands, it is an element of any
 * type that keeps its encoding and writes it back unchanged.
 */
class AsnElement
{
    public int tag;
    /** Number of identifier and length octets. */
    public int offset;
    /** Content length; for the indefinite form it is known once the end octets are read. */
    public int length;
    public boolean indefiniteLength;
    public boolean decoded;
    /** Index of the identifier octet in the input. */
    protected int start;
    private boolean started;
    private boolean present = true;
    private boolean required = true;
    private byte[] encoding;

    public void setRequired(boolean required)
    {
        this.required = required;
    }

    public boolean isRequired()
    {
        return required;
    }

    public void setPresent(boolean present)
    {
        this.present = present;
    }

    public boolean isPresent()
    {
        return present;
    }

    public void encode(DerWriter encoder) throws ErrorCodeException
    {
        if (encoding == null)
            throw new ErrorCodeException(222, "No value to encode for ASN.1 element.");
        encoder.write(encoding);
    }

    /**
     * Reads this element from value at startIndex and returns the index after the part read.
     */
    public int read(byte[] value, int startIndex)
    {
        if (decoded)
            return startIndex;
        if (!started)
        {
            if (DerCodec.elementSize(value, startIndex) < 0)
                return startIndex;
            start = startIndex;
            tag = value[startIndex] & 0xFF;
            offset = DerCodec.headerLength(value, startIndex);
            length = DerCodec.contentLength(value, startIndex);
            indefiniteLength = length < 0;
            started = true;
            startIndex += offset;
        }
        return decode(value, startIndex);
    }

    /**
     * Decodes the content that starts at startIndex; this one keeps the whole element as read.
     */
    protected int decode(byte[] value, int startIndex)
    {
        int size = DerCodec.elementSize(value, start);
        encoding = DerCodec.slice(value, start, size);
        if (indefiniteLength)
            length = size - offset - 2;
        decoded = true;
        return start + size;
    }

    /**
     * Called by a parent once this element is decoded.
     */
    public void finish()
    {
    }

    /**
     * Ends the content at index: skips the end-of-contents octets of the indefinite form, or
     * moves to the end of a definite length. Returns index unchanged while the end is not there.
     */
    protected int readEnd(byte[] value, int index)
    {
        if (indefiniteLength)
        {
            if (byteAt(value, index) != 0 || byteAt(value, index + 1) != 0)
                return index;
            length = index - start - offset;
            index += 2;
        }
        else
            index = start + offset + length;
        decoded = true;
        return index;
    }

    /**
     * True when index is at the end of this element's content.
     */
    protected boolean atContentEnd(byte[] value, int index)
    {
        if (indefiniteLength)
            return byteAt(value, index) == 0 && byteAt(value, index + 1) == 0;
        return index >= start + offset + length;
    }

    /**
     * The octet at index, or -1 past the end of the input.
     */
    protected int byteAt(byte[] value, int index)
    {
        return DerCodec.tagAt(value, index);
    }
}
