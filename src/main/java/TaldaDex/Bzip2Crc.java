package TaldaDex;

import java.util.zip.CRC32;

/**
 * The CRC-32 of BZip2 blocks (polynomial 0x04C11DB7, most significant bit first). It is the
 * bit-mirror of the zlib CRC-32, so java.util.zip.CRC32 computes it over bit-reversed bytes.
 */
class Bzip2Crc
{
    private final CRC32 crc = new CRC32();

    void reset()
    {
        crc.reset();
    }

    void update(int b)
    {
        crc.update(Integer.reverse(b & 0xFF) >>> 24);
    }

    int getValue()
    {
        return Integer.reverse((int)crc.getValue());
    }
}
