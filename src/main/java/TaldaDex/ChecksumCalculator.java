package TaldaDex;

/**
 * A running checksum over streamed bytes (Adler-32 for zlib, CRC-32 for gzip).
 */
interface ChecksumCalculator
{
    void update(byte[] buf, int offset, int length);

    long getValue();

    /** The checksum as 4 big-endian bytes. */
    byte[] getBytes();
}
