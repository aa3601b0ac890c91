package TaldaDex;

class RdnSequenceEncoder extends ElementSequence
{
    public RdnSequenceEncoder()
    {
        tag = 48;
    }

    /**
     * Every item must be a relative distinguished name; they are encoded, then wrapped in tag 48
     * (SEQUENCE).
     */
    @Override
    public void encode(DerEncoder output)
            throws EncodingException
    {
        DerEncoder encoder = new DerEncoder();
        for(int i = 0; i < items.size(); i++)
        {
            if (!(items.get(i) instanceof RelativeDistinguishedName))
            {
                throw new EncodingException(222, "Type validation error in RDNSequence.");
            }
            ((RelativeDistinguishedName)items.get(i)).encode(encoder);
        }
        encoder.wrapWithTag(tag);
        output.write(encoder.toByteArray());
    }

    @Override
    protected Asn1Element newItem()
    {
        return new RelativeDistinguishedName();
    }
}
