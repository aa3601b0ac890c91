package TaldaDex;

/**
 * Result-set message texts: formats an English pattern with {0} placeholders through the
 * current message catalog.
 */
public final class Messages2
{
    private Messages2()
    {
    }

    public static String format(String message, Object... arguments)
    {
        return ErrorFactory.format(message, arguments);
    }
}
