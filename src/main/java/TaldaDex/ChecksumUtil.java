package TaldaDex;

/**
 * Completes a wire-protocol message: stores its total length, little-endian, in the first four
 * bytes of the header (messageLength), which are written as 0 while the message is built.
 */
public final class ChecksumUtil
{
    private ChecksumUtil()
    {
    }

    public static void finish(byte[] message, int offset, int length)
    {
        message[offset] = (byte) length;
        message[offset + 1] = (byte) (length >>> 8);
        message[offset + 2] = (byte) (length >>> 16);
        message[offset + 3] = (byte) (length >>> 24);
    }
}
