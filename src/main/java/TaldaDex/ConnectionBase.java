package TaldaDex;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * A connection of the driver made from a connection string (the text after "jdbc:mongodb:"), for
 * the named namespace: open loads the driver, connect connects through DriverManager, close closes.
 */
class ConnectionBase
{
    static final String URL_PREFIX = "jdbc:mongodb:";
    /** The driver class, in the package the driver names its subprotocol after. */
    private static final String DRIVER_CLASS = MongoDbProvider.jdbcSubprotocol + ".MongoDBDriver";

    private final String namespace;
    private final String connectionString;
    private Connection connection;

    ConnectionBase(String namespace, String connectionString)
    {
        this.namespace = namespace;
        this.connectionString = connectionString;
    }

    public String getNamespace()
    {
        return namespace;
    }

    /**
     * Loads the driver; an empty connection string is refused.
     */
    public void open() throws ConversionException
    {
        if (Strings.isNullOrEmpty(connectionString))
            throw RemotingMessages.formatError("", "The connection string cannot be empty.", new Object[0]);
        try
        {
            Class.forName(DRIVER_CLASS);
        }
        catch (ClassNotFoundException e)
        {
            throw new ConversionException("", e.getMessage(), e);
        }
    }

    /**
     * Connects to the data source; the driver's error is passed on as a ConversionException.
     */
    public void connect() throws ConversionException
    {
        try
        {
            connection = DriverManager.getConnection(URL_PREFIX + connectionString);
        }
        catch (ConversionException e)
        {
            throw e;
        }
        catch (SQLException e)
        {
            throw new ConversionException(String.valueOf(e.getErrorCode()), e.getMessage(), e);
        }
    }

    public Connection getConnection()
    {
        return connection;
    }

    public void close() throws SQLException
    {
        if (connection != null)
        {
            try
            {
                connection.close();
            }
            finally
            {
                connection = null;
            }
        }
    }
}
