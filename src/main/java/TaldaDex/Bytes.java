package TaldaDex;

/**
 * Byte array copies.
 */
final class Bytes
{
    private Bytes()
    {
    }

    public static byte[] copy(byte[] bytes)
    {
        return bytes == null ? null : bytes.clone();
    }
}
