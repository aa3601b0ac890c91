package TaldaDex;

/**
 * Base of the ASN.1 elements written into a DerWriter. read() takes the identifier and length
 * octets and hands the content to decode(), which subclasses override; an element waits (returns
 * the index unchanged) until the input holds all of it. Used as it stands, it is an element of any
 * type that keeps its encoding and writes it back unchanged.
 */
class AsnElement extends DerElementBase
{
    public boolean decoded;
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
        int at = readElementHeader(value, startIndex);
        return at < 0 ? startIndex : decode(value, at);
    }

    /**
     * Decodes the content that starts at startIndex; this one keeps the whole element as read.
     */
    protected int decode(byte[] value, int startIndex)
    {
        int size = DerCodec.elementSize(value, start);
        encoding = DerCodec.slice(value, start, size);
        if (indefiniteLength)
            contentLength = size - headerLength - 2;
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
        int end = endOfElement(value, index);
        if (end < 0)
            return index;
        decoded = true;
        return end;
    }

    /**
     * The octet at index, or -1 past the end of the input.
     */
    protected int byteAt(byte[] value, int index)
    {
        return DerCodec.tagAt(value, index);
    }
}
