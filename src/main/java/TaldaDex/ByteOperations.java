package TaldaDex;

import java.util.zip.CRC32;

/**
 * Byte helpers of ByteAccess: the bytes a long value carries, and a hash of part of an array
 * (the JDK's CRC-32).
 */
final class ByteOperations
{
    private ByteOperations()
    {
    }

    /**
     * Writes the low count bytes of value, low-order byte first, to data[offset..offset+count).
     */
    static void copy(long value, byte[] data, int count, int offset)
    {
        if (count < 0 || count > 8)
            throw new IllegalArgumentException("A long carries 8 bytes, not " + count + ".");
        for (int i = 0; i < count; i++)
            data[offset + i] = (byte) (value >>> (8 * i));
    }

    /**
     * The CRC-32 of data[from..to).
     */
    static long hash(byte[] data, int from, int to)
    {
        CRC32 crc = new CRC32();
        crc.update(data, from, to - from);
        return crc.getValue();
    }
}
