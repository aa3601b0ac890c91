package TaldaDex;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

/**
 * String to byte helpers of the gzip writer; without a named encoding text is ISO-8859-1, the
 * character set of gzip header fields.
 */
final class ByteUtils
{
    private ByteUtils()
    {
    }

    static boolean isNullOrEmpty(String s)
    {
        return s == null || s.length() == 0;
    }

    static byte[] getBytes(String s)
    {
        return s.getBytes(StandardCharsets.ISO_8859_1);
    }

    static byte[] getBytes(String s, String encoding) throws UnsupportedEncodingException
    {
        return s.getBytes(encoding);
    }
}
