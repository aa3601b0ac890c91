package TaldaDex;

/**
 * AlgorithmIdentifier of a digest (PKCS#7): SEQUENCE { algorithm OBJECT IDENTIFIER, parameters
 * ANY OPTIONAL }.
 */
class DigestAlgorithmIdentifier extends BaseEncoder
{
    String algorithm = "";
    /** Parameters as read (often NULL), or null when absent. */
    Encoder parameters;

    public DigestAlgorithmIdentifier()
    {
        tag = 0x30;
    }

    public DigestAlgorithmIdentifier(String algorithm, Encoder parameters)
    {
        this();
        this.algorithm = algorithm;
        this.parameters = parameters;
    }

    @Override
    public void encode(AsnReader out) throws EncodingException
    {
        AsnReader inner = new AsnReader();
        inner.writeObjectId(algorithm, 6);
        if (parameters != null)
            parameters.encode(inner);
        inner.wrap(tag);
        out.write(inner.toByteArray());
    }

    @Override
    protected int decodeContent(byte[] encoded, int offset)
    {
        Encoder oid = new Encoder();
        int pos = oid.decode(encoded, offset);
        if (!oid.complete)
            return pos;
        if (oid.tag != 6)
            throw new EncodingException(446, "Error decoding: AlgorithmIdentifier without an object identifier.");
        algorithm = DerCodec.oidString(oid.getContent());
        if (!atContentEnd(encoded, pos))
        {
            parameters = new Encoder();
            pos = parameters.decode(encoded, pos);
            if (!parameters.complete)
                return pos;
        }
        return checkEnd(encoded, pos);
    }
}
