package TaldaDex;

/**
 * Bit reader over a byte array for deflate data: bits are taken least significant first.
 */
class BitInput
{
    private final byte[] data;
    private final int end;
    private long bitPos;

    BitInput(byte[] data, int offset, int length)
    {
        this.data = data;
        this.end = offset + length;
        this.bitPos = (long)offset * 8;
    }

    public int bitsAvailable()
    {
        return (int)Math.min(Integer.MAX_VALUE, (long)end * 8 - bitPos);
    }

    /** The next count bits (up to 24) without using them, or -1 when fewer are left. */
    public int peek(int count)
    {
        if (count > bitsAvailable())
            return -1;
        int value = 0;
        for (int i = 0; i < count; i++)
        {
            long p = bitPos + i;
            value |= ((data[(int)(p >> 3)] >> (int)(p & 7)) & 1) << i;
        }
        return value;
    }

    public void skip(int count)
    {
        bitPos += count;
    }
}
