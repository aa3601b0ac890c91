package TaldaDex;

/**
 * Base of the ASN.1 elements read by ChildContainer. decode() takes the identifier and length
 * octets (a strict element also checks that the tag is its own) and hands the content to
 * decodeContent(), which subclasses override; an element waits (returns the offset unchanged)
 * until the input holds all of it. Used as it stands, it keeps its content octets.
 */
class ChunkBase extends DerElementBase
{
    boolean complete;
    private boolean strict = true;

    public void setStrict(boolean strict)
    {
        this.strict = strict;
    }

    public int decode(byte[] encoded, int offset)
    {
        if (complete)
            return offset;
        int expected = tag;
        int at = readElementHeader(encoded, offset);
        if (at < 0)
            return offset;
        // the header was read just now: at moved past it
        if (at != offset)
        {
            if (strict && expected != 0 && tag != expected)
                throw new DerException(446, "Error decoding: expected tag " + expected + " but found " + tag + ".");
            if (contentLength == 0)
            {
                content = new byte[0];
                complete = true;
                return at;
            }
        }
        return decodeContent(encoded, at);
    }

    /**
     * Decodes the content at offset; this one keeps the content octets and completes the element.
     */
    protected int decodeContent(byte[] encoded, int offset)
    {
        int end = endOfElement(encoded, keepContentOctets(encoded, offset));
        complete = true;
        return end;
    }

    /**
     * Called by a container once this element is complete.
     */
    protected void onDecoded()
    {
    }

    /**
     * The octet at index, or -1 past the end of the input.
     */
    protected int byteAt(byte[] encoded, int index)
    {
        return DerCodec.tagAt(encoded, index);
    }
}
