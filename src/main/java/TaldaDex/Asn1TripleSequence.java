package TaldaDex;

/**
 * SEQUENCE of three elements (the PKCS#6 ExtendedCertificate: info, signature algorithm,
 * signature); the tag read is kept, so an implicitly tagged [0] form writes back as it came.
 */
class Asn1TripleSequence extends DerNode
{
    DerNode first = new DerNode();
    DerNode second = new DerNode();
    DerNode third = new DerNode();

    public Asn1TripleSequence()
    {
        tag = 0xA0;
    }

    @Override
    public void encode(DerOutput dest) throws ConnectionException
    {
        DerOutput inner = new DerOutput();
        first.encode(inner);
        second.encode(inner);
        third.encode(inner);
        inner.wrap(tag);
        dest.write(inner.toByteArray());
    }

    @Override
    protected int decodeContent(byte[] src, int offset) throws ConnectionException
    {
        offset = first.decode(src, offset);
        if (!first.decoded)
            return offset;
        offset = second.decode(src, offset);
        if (!second.decoded)
            return offset;
        offset = third.decode(src, offset);
        if (!third.decoded)
            return offset;
        return decodeEnd(src, offset);
    }
}
