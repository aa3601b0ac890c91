package TaldaDex;

/**
 * X.501 RelativeDistinguishedName: SET OF AttributeTypeAndValue, each kept as read.
 */
class RelativeDistinguishedName extends ElementSequence
{
    public RelativeDistinguishedName()
    {
        tag = 0x31;
    }

    @Override
    protected Asn1Element newItem()
    {
        return new Asn1Element();
    }

    /**
     * Attribute type OID of the i-th AttributeTypeAndValue.
     */
    public String getType(int i)
    {
        byte[] atv = ((Asn1Element) items.get(i)).getContent();
        int len = DerCodec.contentLength(atv, 0);
        return DerCodec.oidString(DerCodec.slice(atv, DerCodec.headerLength(atv, 0), len));
    }
}
