package TaldaDex;

import java.math.BigInteger;

/**
 * INTEGER that fits an int, in the AsnSequence family.
 */
class AsnSmallInteger extends AsnSequence
{
    int value;

    public AsnSmallInteger()
    {
        tag = 2;
    }

    @Override
    public void encode(AsnBuffer dest) throws AsnEncodingException
    {
        content = BigInteger.valueOf(value).toByteArray();
        super.encode(dest);
    }

    @Override
    protected int decodeFields(byte[] src, int offset)
    {
        int end = super.decodeFields(src, offset);
        if (content.length == 0 || content.length > 4)
            throw new AsnEncodingException(446, "Error decoding: INTEGER out of range.");
        value = new BigInteger(content).intValue();
        return end;
    }
}
