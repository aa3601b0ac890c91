package TaldaDex;

import java.util.zip.CRC32;

/**
 * The CRC-32 of gzip members; java.util.zip.CRC32 computes it.
 */
class Crc32 implements ChecksumCalculator
{
    private final CRC32 crc = new CRC32();

    public void update(byte[] buf, int offset, int length)
    {
        crc.update(buf, offset, length);
    }

    public long getValue()
    {
        return crc.getValue();
    }

    public byte[] getBytes()
    {
        long v = getValue();
        return new byte[] { (byte)(v >> 24), (byte)(v >> 16), (byte)(v >> 8), (byte)v };
    }
}
