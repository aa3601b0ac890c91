package TaldaDex;

/**
 * Byte array helpers.
 */
final class ByteUtil
{
    private ByteUtil()
    {
    }

    /**
     * A copy of length bytes of data from offset.
     */
    static byte[] slice(byte[] data, int offset, int length)
    {
        byte[] out = new byte[length];
        System.arraycopy(data, offset, out, 0, length);
        return out;
    }
}
