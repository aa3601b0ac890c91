package TaldaDex;

/**
 * Makes the driver connections the remoting daemon tests connection strings with.
 */
final class ConnectionManager
{
    private static final ConnectionManager INSTANCE = new ConnectionManager();

    private ConnectionManager()
    {
    }

    public static ConnectionManager getInstance()
    {
        return INSTANCE;
    }

    /**
     * A new, not yet opened connection for the namespace and connection string.
     */
    public Object createConnection(String namespace, String connectionString)
    {
        return new ConnectionBase(namespace, connectionString);
    }
}
