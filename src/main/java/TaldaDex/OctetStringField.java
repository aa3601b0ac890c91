package TaldaDex;

/**
 * OCTET STRING in the Asn1Structure family; the content holds the octets.
 */
class OctetStringField extends Asn1Structure
{
    public OctetStringField()
    {
        tag = 4;
    }

    public OctetStringField(byte[] value)
    {
        this();
        content = value;
    }
}
