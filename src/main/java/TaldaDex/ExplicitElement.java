package TaldaDex;

/**
 * Explicitly tagged ASN.1 element ([n] with constructed tag 0xA0 + n) around one inner element.
 */
class ExplicitElement extends AsnElement
{
    AsnElement inner;

    public ExplicitElement(int tag, AsnElement inner)
    {
        this.tag = tag;
        this.inner = inner;
    }

    @Override
    public void encode(DerWriter encoder) throws ErrorCodeException
    {
        DerWriter enc = new DerWriter();
        inner.encode(enc);
        enc.wrap(tag);
        encoder.write(enc.toByteArray());
    }

    @Override
    protected int decode(byte[] value, int startIndex)
    {
        int index = inner.read(value, startIndex);
        if (!inner.decoded)
            return index;
        inner.finish();
        return readEnd(value, index);
    }
}
