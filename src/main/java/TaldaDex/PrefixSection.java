package TaldaDex;

import java.math.BigInteger;

/**
 * First part of a PackedFormat: an INTEGER whose value, kind, tells which part follows it (0 the
 * map section, 2 the list section).
 */
class PrefixSection extends CompositeCodec
{
    int kind;

    public PrefixSection()
    {
        tag = 2;
    }

    @Override
    public void encode(PacketBuffer b) throws ConnectionException
    {
        content = BigInteger.valueOf(kind).toByteArray();
        super.encode(b);
    }

    @Override
    protected int decode(byte[] data, int i)
    {
        int end = super.decode(data, i);
        kind = new BigInteger(content).intValue();
        return end;
    }
}
