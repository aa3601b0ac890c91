package TaldaDex;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Text to bytes as UTF-8, and base64 decoding.
 */
final class Encoding
{
    private Encoding()
    {
    }

    public static byte[] toBytes(String text)
    {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    public static String fromBytes(byte[] bytes)
    {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /**
     * Base64 text (line breaks and other whitespace allowed) to its bytes; fails with error 446
     * on other text.
     */
    public static byte[] decode(byte[] base64) throws ErrorCodeException
    {
        try
        {
            return Base64.getMimeDecoder().decode(base64);
        }
        catch (IllegalArgumentException e)
        {
            throw new ErrorCodeException(446, "Invalid base64 data.");
        }
    }
}
