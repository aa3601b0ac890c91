package TaldaDex;

/**
 * Reads DER elements one after another: enter() steps into a constructed element, the read and
 * skip calls take the next element, and getType() gives the tag of the last element taken.
 */
class Asn1Reader
{
    private final byte[] data;
    private int pos;
    private int type = -1;

    public Asn1Reader(byte[] data)
    {
        this.data = data;
    }

    private int nextSize()
    {
        int size = DerCodec.elementSize(data, pos);
        if (size < 0)
            throw new ErrorCodeException(446, "Error decoding: truncated ASN.1 element.");
        return size;
    }

    /**
     * Steps into the constructed element at the current position.
     */
    public void enter()
    {
        nextSize();
        type = data[pos] & 0xFF;
        if ((type & 0x20) == 0)
            throw new ErrorCodeException(446, "Error decoding: constructed element expected.");
        pos += DerCodec.headerLength(data, pos);
    }

    /**
     * Takes the next element (the version field that leads a key structure) without its content.
     */
    public void readHeader()
    {
        skipNext();
    }

    /**
     * Content of the next element.
     */
    public byte[] readData()
    {
        int size = nextSize();
        int header = DerCodec.headerLength(data, pos);
        type = data[pos] & 0xFF;
        int len = DerCodec.contentLength(data, pos);
        byte[] content = DerCodec.slice(data, pos + header, len < 0 ? size - header - 2 : len);
        pos += size;
        return content;
    }

    public void skipNext()
    {
        int size = nextSize();
        type = data[pos] & 0xFF;
        pos += size;
    }

    public void skipSequence()
    {
        skipNext();
    }

    /**
     * Tag of the last element taken.
     */
    public int getType()
    {
        return type;
    }
}
