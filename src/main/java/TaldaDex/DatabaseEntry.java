package TaldaDex;

/**
 * A database a remoting server offers its clients: the name clients use and the connection string
 * of the driver connection that serves it.
 */
final class DatabaseEntry
{
    public final String name;
    public final String connectionString;

    DatabaseEntry(String name, String connectionString)
    {
        this.name = name;
        this.connectionString = connectionString;
    }
}
