package TaldaDex;

/**
 * What the bases of the ASN.1 element families (Asn1Element, Asn1Type, DerSequence,
 * Asn1Structure, CompositeCodec, EncodedStructure, BaseEncoder, AsnSequence, ChunkBase,
 * AsnElement) share: the identifier and length octets, read once the input holds the whole
 * element; the content octets; and the end of the content (the end-of-contents octets of the
 * indefinite form, else the declared length). Each family names its own decode steps and its
 * "decoded" flag.
 */
abstract class DerElementBase
{
    int tag;
    boolean indefiniteLength;
    int headerLength;
    int contentLength;
    /** Offset of the identifier octet in the input. */
    protected int start;
    private boolean started;
    protected byte[] content;

    /**
     * Reads the identifier and length octets at offset, the first time, and returns the offset of
     * the content; once they are read, returns offset unchanged. -1 while the input does not hold
     * the whole element.
     */
    protected final int readElementHeader(byte[] data, int offset)
    {
        if (started)
            return offset;
        if (DerCodec.elementSize(data, offset) < 0)
            return -1;
        start = offset;
        tag = data[offset] & 0xFF;
        headerLength = DerCodec.headerLength(data, offset);
        contentLength = DerCodec.contentLength(data, offset);
        indefiniteLength = contentLength < 0;
        started = true;
        return offset + headerLength;
    }

    /**
     * Keeps the content octets from offset on and returns the offset where the content ends.
     */
    protected final int keepContentOctets(byte[] data, int offset)
    {
        int end = start + DerCodec.elementSize(data, start) - (indefiniteLength ? 2 : 0);
        content = DerCodec.slice(data, offset, end - offset);
        return end;
    }

    /**
     * The offset after the element whose content ends at offset (the content length of the
     * indefinite form is then known), or -1 while the end-of-contents octets are not there.
     */
    protected final int endOfElement(byte[] data, int offset)
    {
        if (indefiniteLength)
        {
            if (DerCodec.tagAt(data, offset) != 0 || DerCodec.tagAt(data, offset + 1) != 0)
                return -1;
            contentLength = offset - start - headerLength;
            return offset + 2;
        }
        return start + headerLength + contentLength;
    }

    /**
     * True when offset is at the end of this element's content.
     */
    protected boolean atContentEnd(byte[] data, int offset)
    {
        if (indefiniteLength)
            return DerCodec.tagAt(data, offset) == 0 && DerCodec.tagAt(data, offset + 1) == 0;
        return offset >= start + headerLength + contentLength;
    }

    public byte[] getContent()
    {
        return content;
    }
}
