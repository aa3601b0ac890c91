package TaldaDex;

import java.math.BigInteger;

/**
 * INTEGER of any size in the AsnSequence family.
 */
class AsnBigInteger extends AsnSequence
{
    BigInteger value = BigInteger.ZERO;

    public AsnBigInteger()
    {
        tag = 2;
    }

    @Override
    public void encode(AsnBuffer dest) throws AsnEncodingException
    {
        content = value.toByteArray();
        super.encode(dest);
    }

    @Override
    protected int decodeFields(byte[] src, int offset)
    {
        int end = super.decodeFields(src, offset);
        if (content.length == 0)
            throw new AsnEncodingException(446, "Error decoding: empty INTEGER.");
        value = new BigInteger(content);
        return end;
    }
}
