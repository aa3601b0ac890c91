package TaldaDex;

/**
 * An error the TDS server sends to its client: the number is the error's severity class (16 for
 * a statement error, 20 and above end the connection's work) and the message its text.
 */
public class SqlException extends Exception
{
    private final int code;

    public SqlException(int code, String message)
    {
        super(message);
        this.code = code;
    }

    public int getCode()
    {
        return code;
    }
}
