package TaldaDex;

/**
 * Text helpers of the replica-set code: names compared without case (server states come as
 * "PRIMARY", settings as "Primary"), lenient number parsing and error descriptions.
 */
public final class TextUtil
{
    private TextUtil()
    {
    }

    public static boolean areEqual(String a, String b)
    {
        return Strings.equalsIgnoreCase(a, b);
    }

    public static boolean isNullOrEmpty(String value)
    {
        return Strings.isNullOrEmpty(value);
    }

    public static String[] split(String value, String separator)
    {
        return Strings.split(value, separator);
    }

    /** defaultValue when the text is missing or not a number. */
    public static int parseInt(String value, int defaultValue)
    {
        return Strings.toInt(value, defaultValue);
    }

    public static String describeError(Exception e)
    {
        return DecodeException.messageOf(e);
    }

    public static boolean equalsIgnoreCase(String a, String b)
    {
        return Strings.equalsIgnoreCase(a, b);
    }

    /** UTF-8 bytes as text. */
    public static String fromBytes(byte[] bytes)
    {
        return Strings.newString(bytes, "utf-8");
    }
}
