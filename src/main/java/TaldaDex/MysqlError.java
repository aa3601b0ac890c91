package TaldaDex;

/**
 * A MySQL error as the server sends it in an ERR packet: error number, SQLSTATE and message.
 */
final class MysqlError
{
    public final int code;
    public final String sqlState;
    public final String message;

    MysqlError(int code, String sqlState, String message)
    {
        this.code = code;
        this.sqlState = sqlState;
        this.message = message;
    }

    /**
     * The same error with another message.
     */
    public MysqlError withMessage(String text)
    {
        return new MysqlError(code, sqlState, text);
    }
}
