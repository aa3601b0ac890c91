package TaldaDex;

/**
 * X.509 Extension: SEQUENCE { extnID OBJECT IDENTIFIER, critical BOOLEAN DEFAULT FALSE,
 * extnValue OCTET STRING }.
 */
class Extension extends AsnElement
{
    OidElement extnId = new OidElement();
    boolean critical;
    byte[] extnValue = new byte[0];

    public Extension()
    {
        tag = 48;
    }

    public Extension(String oid, boolean critical, byte[] value)
    {
        this();
        extnId.oid = oid;
        this.critical = critical;
        extnValue = value;
    }

    @Override
    public void encode(DerWriter encoder) throws ErrorCodeException
    {
        DerWriter enc = new DerWriter();
        extnId.encode(enc);
        if (critical)
            new DerBoolean(true).encode(enc);
        new DerOctetString(extnValue).encode(enc);
        enc.wrap(tag);
        encoder.write(enc.toByteArray());
    }

    @Override
    protected int decode(byte[] value, int startIndex)
    {
        int index = extnId.read(value, startIndex);
        if (!extnId.decoded)
            return index;
        if (byteAt(value, index) == 1)
        {
            DerBoolean flag = new DerBoolean();
            index = flag.read(value, index);
            if (!flag.decoded)
                return index;
            critical = flag.value;
        }
        DerOctetString octets = new DerOctetString();
        index = octets.read(value, index);
        if (!octets.decoded)
            return index;
        extnValue = octets.content;
        return readEnd(value, index);
    }
}
