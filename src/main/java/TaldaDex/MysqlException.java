package TaldaDex;

/**
 * A command of a MySQL client failed with this MySQL error.
 */
final class MysqlException extends Exception
{
    private final MysqlError error;

    MysqlException(MysqlError error)
    {
        super(error.message);
        this.error = error;
    }

    public MysqlError getError()
    {
        return error;
    }
}
