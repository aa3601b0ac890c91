package TaldaDex;

import java.sql.Timestamp;
import java.util.List;

/**
 * The state of one MySQL-protocol session: its user, current database, system variables (a copy
 * of the server's, changed by SET) and options. Statements the server runs itself work on it.
 */
final class MysqlSession implements StatementContext, TransactionContext
{
    public final MysqlUser user;
    public final int connectionId;
    public Database currentDatabase;
    public final SessionVariables variables;
    public final SessionSettings settings = new SessionSettings();
    private final MysqlServer server;

    MysqlSession(MysqlServer server, MysqlUser user, int connectionId)
    {
        this.server = server;
        this.user = user;
        this.connectionId = connectionId;
        this.variables = server.getVariables();
    }

    public boolean isAutoCommit()
    {
        Object v = variables.get("autocommit");
        return v == null || !(v.toString().equals("0") || v.toString().equalsIgnoreCase("OFF"));
    }

    @Override
    public void useDatabase(String name) throws Exception
    {
        for (DatabaseEntry entry : server.getUserDatabases(user.getName()))
        {
            if (entry.name.equalsIgnoreCase(name))
            {
                currentDatabase = server.getDatabase(entry);
                return;
            }
        }
        throw new MysqlException(ErrorCodes.unknownDatabase.withMessage(RemotingMessages.format("The database '{0}' doesn't exist.", new Object[] { name })));
    }

    @Override
    public String getDatabaseName()
    {
        return currentDatabase == null ? null : currentDatabase.getName();
    }

    private static String variableName(String name)
    {
        String n = name.trim();
        if (n.startsWith("@@"))
            n = n.substring(2);
        String lower = n.toLowerCase();
        for (String scope : new String[] { "session.", "global.", "local.", "session ", "global ", "local " })
        {
            if (lower.startsWith(scope))
                return n.substring(scope.length()).trim();
        }
        return n;
    }

    /**
     * Keeps the option; a system variable of that name takes the value (without quotes).
     */
    @Override
    public void setOption(String name, String value)
    {
        settings.set(name, value);
        String v = value.trim();
        if (v.length() >= 2 && (v.startsWith("'") && v.endsWith("'") || v.startsWith("\"") && v.endsWith("\"")))
            v = v.substring(1, v.length() - 1);
        if (name.equalsIgnoreCase("NAMES"))
        {
            String charset = v.split("\\s+")[0];
            for (String n : new String[] { "character_set_client", "character_set_connection", "character_set_results" })
                variables.set(n, charset);
            return;
        }
        variables.set(variableName(name), v);
    }

    /**
     * A system variable (@@name, @@session.name); a user variable (@name) never set is NULL.
     */
    @Override
    public Object getVariable(String name) throws Exception
    {
        if (!name.startsWith("@@"))
            return null;
        String n = variableName(name);
        if (!variables.has(n))
            throw new MysqlException(new MysqlError(1193, "HY000", "Unknown system variable '" + n + "'"));
        return variables.get(n);
    }

    /**
     * DATABASE(), SCHEMA(), VERSION(), USER() and its kin, CONNECTION_ID(), NOW() and
     * CURRENT_TIMESTAMP.
     */
    @Override
    public Object callFunction(String name, List<Object> arguments) throws Exception
    {
        String n = name.toUpperCase();
        if (arguments.isEmpty())
        {
            if (n.equals("DATABASE") || n.equals("SCHEMA"))
                return getDatabaseName();
            if (n.equals("VERSION"))
                return variables.get("version");
            if (n.equals("USER") || n.equals("CURRENT_USER") || n.equals("SESSION_USER") || n.equals("SYSTEM_USER"))
                return user.getName() + "@" + user.getHost();
            if (n.equals("CONNECTION_ID"))
                return (long) connectionId;
            if (n.equals("NOW") || n.equals("CURRENT_TIMESTAMP"))
                return new Timestamp(System.currentTimeMillis());
        }
        throw new MysqlException(new MysqlError(1305, "42000", "FUNCTION " + name + " does not exist"));
    }
}
