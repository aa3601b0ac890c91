package TaldaDex;

/**
 * Base of the ASN.1 elements written into a PacketBuffer. decodeFrom() takes the identifier and
 * length octets and hands the content to decode(), which subclasses override; an element waits
 * (returns the offset unchanged) until the input holds all of it. Used as it stands, it keeps its
 * content octets and writes them back under its tag.
 */
class CompositeCodec extends DerElementBase
{
    boolean complete;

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
        int at = readElementHeader(data, i);
        return at < 0 ? i : decode(data, at);
    }

    /**
     * encode under the name PackedFormat and its sections use.
     */
    public void writeTo(PacketBuffer b) throws ConnectionException
    {
        encode(b);
    }

    /**
     * decodeFrom under the name PackedFormat and its sections use.
     */
    public int readFrom(byte[] data, int i)
    {
        return decodeFrom(data, i);
    }

    /**
     * Decodes the content at i; this one keeps the content octets.
     */
    protected int decode(byte[] data, int i)
    {
        return decodeTrailer(data, keepContentOctets(data, i));
    }

    /**
     * Ends the content at i and marks the element complete; returns i unchanged while the end
     * is not there.
     */
    protected int decodeTrailer(byte[] data, int i)
    {
        int end = endOfElement(data, i);
        if (end < 0)
            return i;
        complete = true;
        return end;
    }

    /**
     * decodeTrailer under the name PackedFormat uses.
     */
    protected int readRemainder(byte[] data, int i)
    {
        return decodeTrailer(data, i);
    }
}
