package TaldaDex;

/**
 * ASN.1 OCTET STRING element (tag 4); content holds the octets.
 */
class DerOctetString extends DerElement
{
    public DerOctetString()
    {
        tag = 4;
    }

    public DerOctetString(byte[] value)
    {
        this();
        content = value;
        contentLength = value.length;
    }
}
