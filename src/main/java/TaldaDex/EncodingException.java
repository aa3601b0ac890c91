package TaldaDex;

/**
 * Unchecked error with a numeric code, raised while encoding or decoding data (ASN.1 elements,
 * key blobs, authentication tokens) and by the script engine and its operations;
 * describe() gives the message of any exception.
 */
public class EncodingException extends RuntimeException
{
    private int code;

    public EncodingException(Throwable cause, int code, String message)
    {
        super(message, cause);
        this.code = code;
    }

    public EncodingException(int code, String message)
    {
        this(null, code, message);
    }

    public EncodingException(String message)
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
