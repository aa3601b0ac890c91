package TaldaDex;

/**
 * The digest OCTET STRING of a DigestInfo.
 */
class SecondPartCodec extends DerSequence
{
    public SecondPartCodec()
    {
        tag = 4;
    }

    public SecondPartCodec(byte[] digest)
    {
        this();
        content = digest;
    }
}
