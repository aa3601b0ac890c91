package TaldaDex;

/**
 * An error in the session multiplexing (SMP) layer of a TDS connection, with its code.
 */
public class SmpException extends Exception
{
    private final int code;

    public SmpException(int code, String message)
    {
        super(message);
        this.code = code;
    }

    public int getCode()
    {
        return code;
    }
}
