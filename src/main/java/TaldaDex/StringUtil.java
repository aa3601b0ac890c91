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
}
