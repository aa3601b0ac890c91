package TaldaDex;

/**
 * Error of a socket component (listener, client connection): a numeric code and a message. It is
 * unchecked, so component setters can be called from configuration code without declaring it.
 */
public class ComponentException extends RuntimeException
{
    private final int code;

    public ComponentException(int code, String message)
    {
        super(message);
        this.code = code;
    }

    public int getCode()
    {
        return code;
    }

    /**
     * The text of an exception for a component message: its message, or its class name when it
     * has none.
     */
    public static String describe(Exception e)
    {
        if (e == null)
            return "";
        String message = e.getMessage();
        return message == null || message.length() == 0 ? e.getClass().getSimpleName() : message;
    }

    /**
     * The code of an exception: its own for a component or connection error, else 0.
     */
    public static int errorCode(Exception e)
    {
        if (e instanceof ComponentException)
            return ((ComponentException) e).getCode();
        if (e instanceof ConnectionException)
            return ((ConnectionException) e).getCode();
        return 0;
    }
}
