package TaldaDex;

/**
 * What a MySQL-protocol command handler knows of its client: the connection id, the server's
 * name and protocol version, the session (user and current database), the server and the catalog
 * of databases the session sees.
 */
abstract class DataSourceContext
{
    private final String connectionId;
    private final String serverName;
    private final int protocolVersion;

    protected DataSourceContext(String connectionId, String serverName, int protocolVersion)
    {
        this.connectionId = connectionId;
        this.serverName = serverName;
        this.protocolVersion = protocolVersion;
    }

    public String getConnectionId()
    {
        return connectionId;
    }

    public String getServerName()
    {
        return serverName;
    }

    public int getProtocolVersion()
    {
        return protocolVersion;
    }

    public abstract MysqlSession getSession();

    public abstract MysqlServer getServer();

    public abstract Catalog getCatalog();
}
