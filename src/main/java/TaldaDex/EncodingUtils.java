package TaldaDex;

import java.util.Base64;

/**
 * Text helpers of the JOSE code: emptiness and standard base64.
 */
final class EncodingUtils
{
    private EncodingUtils()
    {
    }

    public static boolean isNullOrEmpty(String s)
    {
        return s == null || s.isEmpty();
    }

    public static String encodeBase64(byte[] data)
    {
        return Base64.getEncoder().encodeToString(data);
    }
}
