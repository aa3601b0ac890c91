package TaldaDex;

/**
 * OBJECT IDENTIFIER in the Asn1Structure family; value is the dotted form.
 */
class ObjectIdentifierField extends Asn1Structure
{
    String value = "";

    public ObjectIdentifierField()
    {
        tag = 6;
    }

    @Override
    public void writeTo(DerWriter writer) throws ConnectionException
    {
        writer.writeObjectId(value, tag);
    }

    @Override
    protected int parseContent(byte[] data, int offset)
    {
        int end = super.parseContent(data, offset);
        value = DerCodec.oidString(content);
        return end;
    }
}
