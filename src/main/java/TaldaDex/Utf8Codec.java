package TaldaDex;

import java.nio.charset.StandardCharsets;

/**
 * UTF-8 text from bytes.
 */
final class Utf8Codec
{
    private Utf8Codec()
    {
    }

    public static String decode(byte[] bytes)
    {
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
