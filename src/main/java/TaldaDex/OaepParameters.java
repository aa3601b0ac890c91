package TaldaDex;

/**
 * RSAES-OAEP-params (RFC 8017): [0] hash algorithm, [1] mask generation algorithm, [2] source
 * of the label (id-pSpecified with the label octets). Absent fields take their defaults.
 */
class OaepParameters extends AsnElement
{
    /** null means the default, SHA-1. */
    AlgorithmIdentifierDecoder hashAlgorithm;
    /** null means the default, MGF1 with SHA-1. */
    AlgorithmIdentifierDecoder maskGenAlgorithm;
    /** null means the default, an empty label. */
    AlgorithmIdentifierDecoder pSourceAlgorithm;

    public OaepParameters()
    {
        tag = 48;
    }

    @Override
    public void encode(DerWriter encoder) throws ErrorCodeException
    {
        DerWriter enc = new DerWriter();
        if (hashAlgorithm != null)
            new ExplicitElement(0xA0, hashAlgorithm).encode(enc);
        if (maskGenAlgorithm != null)
            new ExplicitElement(0xA1, maskGenAlgorithm).encode(enc);
        if (pSourceAlgorithm != null)
            new ExplicitElement(0xA2, pSourceAlgorithm).encode(enc);
        enc.wrap(tag);
        encoder.write(enc.toByteArray());
    }

    @Override
    protected int decode(byte[] value, int startIndex)
    {
        int index = startIndex;
        while (!atContentEnd(value, index))
        {
            int fieldTag = byteAt(value, index);
            AlgorithmIdentifierDecoder field = new AlgorithmIdentifierDecoder();
            if (fieldTag == 0xA0)
                hashAlgorithm = field;
            else if (fieldTag == 0xA1)
                maskGenAlgorithm = field;
            else if (fieldTag == 0xA2)
                pSourceAlgorithm = field;
            else
                throw new ErrorCodeException(446, "Error decoding: unexpected element in RSAES-OAEP parameters.");
            ExplicitElement wrapper = new ExplicitElement(fieldTag, field);
            index = wrapper.read(value, index);
            if (!wrapper.decoded)
                return index;
        }
        return readEnd(value, index);
    }

    /**
     * The OAEP label: the octets of id-pSpecified, empty by default.
     */
    public byte[] getLabel()
    {
        if (pSourceAlgorithm != null && pSourceAlgorithm.paramsDecoder instanceof PSourceParameters)
            return ((PSourceParameters) pSourceAlgorithm.paramsDecoder).content;
        return new byte[0];
    }
}
