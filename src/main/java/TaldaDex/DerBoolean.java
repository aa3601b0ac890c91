package TaldaDex;

/**
 * ASN.1 BOOLEAN element (tag 1); DER writes TRUE as 0xFF.
 */
class DerBoolean extends DerElement
{
    boolean value;

    public DerBoolean()
    {
        tag = 1;
    }

    public DerBoolean(boolean value)
    {
        this();
        this.value = value;
    }

    @Override
    public void encode(DerOutput output) throws ErrorCodeException
    {
        content = new byte[] { (byte) (value ? 0xFF : 0) };
        super.encode(output);
    }

    @Override
    protected void decode() throws ErrorCodeException
    {
        if (contentLength != 1)
            throw new ErrorCodeException(446, "Error decoding: malformed BOOLEAN.");
        value = content[0] != 0;
    }
}
