package TaldaDex;

/**
 * RSASSA-PSS-params (RFC 8017): [0] hash algorithm, [1] mask generation algorithm, [2] salt
 * length, [3] trailer field. Absent fields take their defaults (SHA-1, MGF1 with SHA-1, 20, 1)
 * and DER leaves default values out.
 */
class PssParameters extends AsnElement
{
    /** null means the default, SHA-1. */
    AlgorithmIdentifierDecoder hashAlgorithm;
    /** null means the default, MGF1 with SHA-1. */
    AlgorithmIdentifierDecoder maskGenAlgorithm;
    int saltLength = 20;
    int trailerField = 1;

    public PssParameters()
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
        if (saltLength != 20)
            new ExplicitElement(0xA2, new DerInteger(java.math.BigInteger.valueOf(saltLength))).encode(enc);
        if (trailerField != 1)
            new ExplicitElement(0xA3, new DerInteger(java.math.BigInteger.valueOf(trailerField))).encode(enc);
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
            AsnElement field;
            if (fieldTag == 0xA0)
                field = hashAlgorithm = new AlgorithmIdentifierDecoder();
            else if (fieldTag == 0xA1)
                field = maskGenAlgorithm = new AlgorithmIdentifierDecoder();
            else if (fieldTag == 0xA2 || fieldTag == 0xA3)
                field = new DerInteger();
            else
                throw new ErrorCodeException(446, "Error decoding: unexpected element in RSASSA-PSS parameters.");
            ExplicitElement wrapper = new ExplicitElement(fieldTag, field);
            index = wrapper.read(value, index);
            if (!wrapper.decoded)
                return index;
            if (fieldTag == 0xA2)
                saltLength = ((DerInteger) field).value.intValue();
            else if (fieldTag == 0xA3)
                trailerField = ((DerInteger) field).value.intValue();
        }
        return readEnd(value, index);
    }
}
