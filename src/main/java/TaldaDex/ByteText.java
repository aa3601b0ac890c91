package TaldaDex;

import java.nio.charset.StandardCharsets;

/**
 * Bytes as text, one char per byte (ISO-8859-1).
 */
final class ByteText
{
    private ByteText()
    {
    }

    static String toText(byte[] bytes)
    {
        return new String(bytes, StandardCharsets.ISO_8859_1);
    }
}
