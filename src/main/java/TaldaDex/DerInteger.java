package TaldaDex;

import java.math.BigInteger;

/**
 * ASN.1 INTEGER element (tag 2).
 */
class DerInteger extends DerElement
{
    BigInteger value = BigInteger.ZERO;

    public DerInteger()
    {
        tag = 2;
    }

    public DerInteger(BigInteger value)
    {
        this();
        this.value = value;
    }

    @Override
    public void encode(DerOutput output) throws ErrorCodeException
    {
        content = value.toByteArray();
        super.encode(output);
    }

    @Override
    protected void decode() throws ErrorCodeException
    {
        if (contentLength == 0)
            throw new ErrorCodeException(446, "Error decoding: empty INTEGER.");
        value = new BigInteger(content);
    }
}
