package TaldaDex;

/**
 * String helpers.
 */
final class StringUtil
{
    private StringUtil()
    {
    }

    public static boolean isNullOrEmpty(String s)
    {
        return s == null || s.isEmpty();
    }

    public static boolean isEmpty(String s)
    {
        return s == null || s.isEmpty();
    }

    /** The object's text; "" for null. */
    public static String asString(Object o)
    {
        return o == null ? "" : o.toString();
    }
}
