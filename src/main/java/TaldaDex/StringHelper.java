package TaldaDex;

/**
 * String helpers.
 */
final class StringHelper
{
    private StringHelper()
    {
    }

    public static boolean isEmpty(String s)
    {
        return s == null || s.isEmpty();
    }

    public static boolean isNullOrEmpty(String s)
    {
        return isEmpty(s);
    }
}
