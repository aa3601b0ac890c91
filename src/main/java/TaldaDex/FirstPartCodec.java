package TaldaDex;

/**
 * The AlgorithmIdentifier of a DigestInfo, read and written through AlgorithmIdentifierDecoder.
 */
class FirstPartCodec extends DerSequence
{
    AlgorithmIdentifierDecoder algorithm = new AlgorithmIdentifierDecoder();

    public FirstPartCodec()
    {
        tag = 48;
    }

    @Override
    public void encodeTo(DerOutput writer) throws ErrorCodeException
    {
        DerWriter inner = new DerWriter();
        algorithm.encode(inner);
        writer.write(inner.toByteArray());
    }

    @Override
    protected int decodeFields(byte[] data, int offset)
    {
        int end = algorithm.read(data, start);
        if (!algorithm.decoded)
            return offset;
        return decodeTail(data, end);
    }

    public String getOid()
    {
        return algorithm.algorithmId.oid;
    }
}
