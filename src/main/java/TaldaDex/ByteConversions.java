package TaldaDex;

/**
 * Turns the text form of binary data (Base64) back into bytes.
 */
public final class ByteConversions
{
    private ByteConversions()
    {
    }

    public static byte[] decode(String text)
    {
        return Strings.decodeBase64(text);
    }
}
