package TaldaDex;

/**
 * Builds the driver's error texts and exceptions from English message patterns with {0}
 * placeholders, through the current message catalog (the patterns are their own default text).
 */
public final class ErrorFactory
{
    /** Catalog without stored texts: every message is its own translation. */
    private static final MessageLookup TEXTS = new MessageLookup()
    {
        @Override
        public String lookup(String catalog, String name)
        {
            return name;
        }
    };

    private ErrorFactory()
    {
    }

    public static String format(String message, Object[] arguments)
    {
        return MessageFormatter.format(TEXTS, message, arguments);
    }

    public static String formatMessage(String message, Object[] arguments)
    {
        return format(message, arguments);
    }

    /** The message in the current catalog, without arguments. */
    public static String message(String message)
    {
        return format(message, null);
    }

    /**
     * The message with {0}, {1}... replaced by the arguments.
     */
    public static String message(String message, Object... arguments)
    {
        return format(message, arguments);
    }

    public static String localize(String message)
    {
        return format(message, null);
    }

    /**
     * A JsonException whose code is name and whose message is the formatted text; the caller
     * throws it.
     */
    /**
     * The error named name with the message formatted with the arguments.
     */
    public static JsonException error(String name, String message, Object... arguments)
    {
        return create(name, message, arguments);
    }

    public static JsonException create(String name, String message, Object[] arguments)
    {
        return MessageFormatter.createException(TEXTS, name, message, arguments);
    }

    public static JsonException create(String name, String message)
    {
        return create(name, message, null);
    }

    public static JsonException createException(String name, String message, Object[] arguments)
    {
        return create(name, message, arguments);
    }

    public static JsonException createError(String name, String message, Object[] arguments)
    {
        return create(name, message, arguments);
    }

    /**
     * As create, with the error that caused it.
     */
    public static JsonException create(String name, String message, Throwable cause, Object[] arguments)
    {
        JsonException e = create(name, message, arguments);
        return cause == null ? e : new JsonException(e.getCode(), e.getMessage(), cause);
    }
}
