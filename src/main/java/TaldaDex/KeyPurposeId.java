package TaldaDex;

/**
 * X.509 KeyPurposeId: an OBJECT IDENTIFIER naming a purpose of the certified key.
 */
class KeyPurposeId extends Asn1Type
{
    String oid = "";

    public KeyPurposeId()
    {
        tag = 6;
    }

    public KeyPurposeId(String oid)
    {
        this();
        this.oid = oid;
    }

    @Override
    public void encode(Asn1Encoder encoder) throws DecodeException
    {
        encoder.writeObjectId(oid, tag);
    }

    @Override
    protected int decodeContent(byte[] data, int offset)
    {
        int end = super.decodeContent(data, offset);
        oid = DerCodec.oidString(content);
        return end;
    }
}
