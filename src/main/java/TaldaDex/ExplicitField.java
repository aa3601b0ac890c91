package TaldaDex;

/**
 * Explicitly tagged field ([n], constructed tag 0xA0 + n) around one inner Asn1Structure, which
 * the caller gives when decoding.
 */
class ExplicitField extends Asn1Structure
{
    Asn1Structure inner;

    public ExplicitField(int tag)
    {
        this.tag = tag;
    }

    @Override
    public void writeTo(DerWriter writer) throws ConnectionException
    {
        DerWriter content = new DerWriter();
        inner.encode(content);
        content.wrap(tag);
        writer.append(content.toByteArray());
    }

    public int decode(byte[] data, int offset, Asn1Structure innerField)
    {
        if (inner == null)
            inner = innerField;
        return decode(data, offset);
    }

    @Override
    protected int parseContent(byte[] data, int offset)
    {
        offset = inner.decode(data, offset);
        if (!inner.present)
            return offset;
        return readRemaining(data, offset);
    }
}
