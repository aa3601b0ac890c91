package TaldaDex;

import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

/**
 * The state of one TDS session: the negotiated TDS version and packet size, what the server says
 * of itself, the databases the user may use and the current one, the session's variables and
 * options, collation and language. Statements the server runs itself work on it.
 */
final class SessionContext implements StatementContext
{
    public long tdsVersion;
    public long packetSize;
    public String programName;
    public long serverVersion;
    public int subBuild;
    public DatabaseEntry[] databases = new DatabaseEntry[0];
    public SessionVariables variables = new SessionVariables();
    public Date connectTime;
    public SessionSettings settings = new SessionSettings();
    public PreLoginInfo preLogin;
    public String database;
    public Collation collation;
    public String language;
    public String serverName;
    public ResponseState responseState = new ResponseState();

    public DatabaseEntry findEntry(String name)
    {
        if (databases != null)
        {
            for (DatabaseEntry entry : databases)
            {
                if (entry.name.equalsIgnoreCase(name))
                    return entry;
            }
        }
        return null;
    }

    @Override
    public void useDatabase(String name) throws Exception
    {
        DatabaseEntry entry = findEntry(name);
        if (entry == null)
            throw new SqlException(16, RemotingMessages.format("The database '{0}' doesn't exist.", new Object[] { name }));
        database = entry.name;
    }

    @Override
    public String getDatabaseName()
    {
        return database;
    }

    @Override
    public void setOption(String name, String value)
    {
        settings.set(name, value);
    }

    @Override
    public Object getVariable(String name) throws Exception
    {
        if (!variables.has(name))
            throw new SqlException(16, "Must declare the scalar variable \"" + name + "\".");
        return variables.get(name);
    }

    /**
     * DB_NAME(), GETDATE() (also CURRENT_TIMESTAMP) and @@-like functions without arguments.
     */
    @Override
    public Object callFunction(String name, List<Object> arguments) throws Exception
    {
        String n = name.toUpperCase();
        if (n.equals("DB_NAME") && arguments.isEmpty())
            return database;
        if ((n.equals("GETDATE") || n.equals("CURRENT_TIMESTAMP")) && arguments.isEmpty())
            return new Timestamp(System.currentTimeMillis());
        throw new SqlException(16, "'" + name + "' is not a recognized built-in function name.");
    }
}
