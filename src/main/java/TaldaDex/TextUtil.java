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

    /**
     * Whether the text is null, empty or only white space.
     */
    public static boolean isBlank(String value)
    {
        return Strings.isBlank(value);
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

    public static boolean isEmpty(String value)
    {
        return Strings.isNullOrEmpty(value);
    }

    /**
     * The text with the characters XML gives a meaning to written as entities.
     */
    public static String escape(String value)
    {
        if (value == null)
            return "";
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
    }

    /**
     * Whether the name matches the mask ('*' any run of characters, '?' one; case ignored).
     */
    public static boolean matches(String name, String mask)
    {
        return Wildcard.matches(name, mask);
    }
}
