package TaldaDex;

import java.net.Socket;
import java.util.TimeZone;

/**
 * The MySQL-protocol remoting server: each client gets a MysqlConnection. The configured user has
 * every privilege on the configured database; sessions start with the server's system variables.
 */
class MysqlServer extends ProtocolConnection implements ResourceLocator
{
    /** The version the server reports: a MySQL 5.7 protocol level, and its own name. */
    static final String VERSION = "5.7.0-MongoDB-Remoting";

    public final Permissions permissions = new Permissions();

    MysqlServer(ProtocolListener listener)
    {
        super(listener);
    }

    @Override
    protected String getProtocolName()
    {
        return "MYSQL";
    }

    @Override
    protected int getDefaultPort()
    {
        return 3306;
    }

    @Override
    public void start() throws Exception
    {
        String user = getOption("User");
        if (!Strings.isNullOrEmpty(user))
        {
            for (DatabaseEntry entry : getDatabases())
                permissions.grantAll(user, entry.name);
        }
        super.start();
    }

    @Override
    protected BaseConnection2 createClient(Socket socket, String id)
    {
        return new MysqlConnection(this, socket, id, logger);
    }

    @Override
    public Database locate(String name)
    {
        DatabaseEntry entry = findEntry(name);
        return entry == null ? null : getDatabase(entry);
    }

    /**
     * A new set of the server's system variables for a session.
     */
    public SessionVariables getVariables()
    {
        SessionVariables v = new SessionVariables();
        v.set("version", VERSION);
        v.set("version_comment", ServerConnection.PROGRAM_NAME);
        v.set("max_allowed_packet", 16777216L);
        v.set("autocommit", "1");
        v.set("character_set_client", "utf8mb4");
        v.set("character_set_connection", "utf8mb4");
        v.set("character_set_results", "utf8mb4");
        v.set("character_set_server", "utf8mb4");
        v.set("collation_connection", "utf8mb4_general_ci");
        v.set("sql_mode", "");
        v.set("time_zone", "SYSTEM");
        v.set("system_time_zone", TimeZone.getDefault().getID());
        v.set("transaction_isolation", "REPEATABLE-READ");
        v.set("tx_isolation", "REPEATABLE-READ");
        v.set("lower_case_table_names", 0L);
        v.set("wait_timeout", 28800L);
        v.set("interactive_timeout", 28800L);
        v.set("net_write_timeout", 60L);
        v.set("auto_increment_increment", 1L);
        v.set("session_track_system_variables", "");
        return v;
    }
}
