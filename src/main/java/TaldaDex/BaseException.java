package TaldaDex;

/**
 * Unchecked error with a numeric code; describe() gives the message of any exception.
 */
public class BaseException extends RuntimeException
{
    private int code;

    public BaseException(Throwable cause, int code, String message)
    {
        super(message, cause);
        this.code = code;
    }

    public BaseException(int code, String message)
    {
        this(null, code, message);
    }

    public BaseException(String message)
    {
        this(0, message);
    }

    public int getCode()
    {
        return code;
    }

    /**
     * The message of e, or its class name when it has none.
     */
    public static String describe(Throwable e)
    {
        if (e == null)
            return "";
        String m = e.getMessage();
        return (m == null || m.isEmpty()) ? e.getClass().getName() : m;
    }
}
