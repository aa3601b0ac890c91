package TaldaDex;

/**
 * Base of the ASN.1 elements written into an EncodingBuffer. read() takes the identifier and
 * length octets and hands the content to readLength(), which subclasses override; an element
 * waits (returns the position unchanged) until the input holds all of it. Used as it stands, it
 * keeps its content octets and writes them back under its tag.
 */
class EncodedStructure extends DerElementBase
{
    boolean complete;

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
        int at = readElementHeader(data, position);
        return at < 0 ? position : readLength(data, at);
    }

    /**
     * Decodes the content at position; this one keeps the content octets.
     */
    protected int readLength(byte[] data, int position)
    {
        return finishRead(data, keepContentOctets(data, position));
    }

    /**
     * Ends the content at position and marks the element complete; returns position unchanged
     * while the end is not there.
     */
    protected int finishRead(byte[] data, int position)
    {
        int end = endOfElement(data, position);
        if (end < 0)
            return position;
        complete = true;
        return end;
    }
}
