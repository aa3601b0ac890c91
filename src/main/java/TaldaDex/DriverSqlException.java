package TaldaDex;

import java.sql.SQLException;

/**
 * The SQLException the JDBC classes throw to the application, with an optional vendor code.
 */
public class DriverSqlException extends SQLException
{
    public DriverSqlException(String message)
    {
        super(message);
    }

    public DriverSqlException(String message, int code)
    {
        super(message, null, code);
    }
}
