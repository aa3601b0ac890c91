package TaldaDex;

/**
 * DER buffer of the BaseEncoder elements. Made empty, it is written into (see DerOutput); made
 * over encoded bytes, it reads their elements one after another.
 */
class AsnReader extends DerOutput
{
    private final byte[] data;
    private int pos;
    private int lastTag = -1;

    public AsnReader()
    {
        data = new byte[0];
    }

    public AsnReader(byte[] data)
    {
        this.data = data;
    }

    private int elementSize()
    {
        int size = DerCodec.elementSize(data, pos);
        if (size < 0)
            throw new EncodingException(446, "Error decoding: truncated ASN.1 element.");
        return size;
    }

    /**
     * Steps into the SEQUENCE (or other constructed element) at the current position.
     */
    public void readSequence()
    {
        elementSize();
        lastTag = data[pos] & 0xFF;
        if ((lastTag & 0x20) == 0)
            throw new EncodingException(446, "Error decoding: constructed element expected.");
        pos += DerCodec.headerLength(data, pos);
    }

    public void skipElement()
    {
        lastTag = data[pos] & 0xFF;
        pos += elementSize();
    }

    /**
     * Content of the next element; its tag becomes the last tag.
     */
    public byte[] readBytes()
    {
        int size = elementSize();
        int header = DerCodec.headerLength(data, pos);
        lastTag = data[pos] & 0xFF;
        int len = DerCodec.contentLength(data, pos);
        byte[] content = DerCodec.slice(data, pos + header, len < 0 ? size - header - 2 : len);
        pos += size;
        return content;
    }

    /**
     * Next element as text: an OBJECT IDENTIFIER in dotted form, other types as UTF-8 text.
     * Returns null at the end of the data.
     */
    public String readString()
    {
        if (pos >= data.length)
            return null;
        byte[] content = readBytes();
        if (lastTag == 6)
            return DerCodec.oidString(content);
        return new String(content, java.nio.charset.StandardCharsets.UTF_8);
    }

    /**
     * Tag of the next element, or 0 at the end of the data.
     */
    public int peekTag()
    {
        return pos < data.length ? data[pos] & 0xFF : 0;
    }

    public int getLastTag()
    {
        return lastTag;
    }
}
