package TaldaDex;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * The context of one MySQL-protocol client: its connection, session and server, the catalog it
 * sees, the packet sequence number, and the text encoding (UTF-8 both ways).
 */
final class MysqlContext extends AbstractConnectionContext
{
    /** "Not a fixed number of decimals", the decimals MySQL reports for floating-point columns. */
    static final int NOT_FIXED_DECIMALS = 31;

    private final MysqlConnection connection;
    private final MysqlServer server;

    MysqlContext(MysqlConnection connection, MysqlServer server, String id, String alias)
    {
        super(id, ServerConnection.PROGRAM_NAME, 10, alias);
        this.connection = connection;
        this.server = server;
    }

    @Override
    public Charset getCharset()
    {
        return StandardCharsets.UTF_8;
    }

    @Override
    public int getMaxLength()
    {
        return MysqlConnection.MAX_PACKET;
    }

    @Override
    public Charset getOutputCharset()
    {
        return StandardCharsets.UTF_8;
    }

    @Override
    public int getScale()
    {
        return NOT_FIXED_DECIMALS;
    }

    @Override
    public ResourceLocator getLocator()
    {
        return server;
    }

    @Override
    public TransactionContext getTransaction()
    {
        return connection.getSession();
    }

    @Override
    public StatementContext getStatement()
    {
        return connection.getSession();
    }

    @Override
    public ConnectionHandle getConnection()
    {
        return connection;
    }

    @Override
    public MysqlSession getSession()
    {
        return connection.getSession();
    }

    @Override
    public MysqlServer getServer()
    {
        return server;
    }

    @Override
    public Catalog getCatalog()
    {
        return new Catalog(server, connection.getSession());
    }
}
