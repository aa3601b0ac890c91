package TaldaDex;

import java.net.Socket;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * A remoting server: listens on its port (setting Port, default per protocol; LocalHost, default
 * all addresses) and gives each client a protocol connection (createClient) fed by a
 * ClientConnection that reads the client's socket. It serves one database (settings Database and
 * ConnectionString: the driver connection string behind it) to one user (User, Password), at most
 * MaxConnections clients at a time. Its databases are opened when first used and can be released
 * (closed) when idle; hasOption tells whether one is open.
 */
abstract class ProtocolConnection extends AbstractListener implements ConnectionListener, ClientConnection2, LevelLogger
{
    private final Hashtable<String, String> options = new Hashtable<String, String>();
    private final Hashtable<String, BaseConnection2> clients = new Hashtable<String, BaseConnection2>();
    private final Hashtable<String, Database> databases = new Hashtable<String, Database>();
    protected EventLogger logger = new EventLogger(1);
    protected ProtocolListener listener;
    private int limit = 25;
    private int readTimeout = 0;
    private int pollInterval = 0;
    private boolean keepAlive = false;
    private boolean async = false;
    private int mode = 0;
    private int nextId = 1;

    ProtocolConnection(ProtocolListener listener)
    {
        super(listener, null);
        this.listener = listener;
    }

    /**
     * The name the server gives itself in messages, e.g. "MYSQL".
     */
    protected abstract String getProtocolName();

    protected abstract int getDefaultPort();

    /**
     * The protocol connection for a new client, with its handle.
     */
    protected abstract BaseConnection2 createClient(Socket socket, String id);

    //--------------------------------------------------------------------------
    // Settings
    //--------------------------------------------------------------------------

    public void setOption(String name, String value)
    {
        if (value == null)
            options.remove(name.toLowerCase());
        else
            options.put(name.toLowerCase(), value);
    }

    /**
     * A setting given for a product; this server serves one product, so it is taken as is.
     */
    public void setOptionForProduct(String name, String value, String product)
    {
        setOption(name, value);
    }

    /**
     * A setting given with flags selecting where it applies; this server has one place.
     */
    public void setOptionWithFlags(String name, String value, int flags)
    {
        setOption(name, value);
    }

    public void setProperty(String name, Object value)
    {
        setOption(name, value == null ? null : value.toString());
    }

    /**
     * A setting whose name is kept as given (not matched without case).
     */
    public void setRaw(String key, String value)
    {
        if (key == null)
            return;
        if (value == null)
            options.remove(key);
        else
            options.put(key, value);
    }

    public String getOption(String name)
    {
        return options.get(name.toLowerCase());
    }

    public void setLogger(EventLogger logger)
    {
        this.logger = logger != null ? logger : new EventLogger(1);
    }

    public EventLogger getLogger()
    {
        return logger;
    }

    public void setListener(ProtocolListener listener)
    {
        this.listener = listener;
    }

    /**
     * Kept as set by the daemon: clients are always read on threads of their own.
     */
    public void setAsync(boolean async)
    {
        this.async = async;
    }

    /**
     * Kept as set by the daemon: the server has one way of serving its clients.
     */
    public void setMode(int mode)
    {
        this.mode = mode;
    }

    /**
     * Milliseconds a client may stay silent before its connection is ended; 0 for no limit.
     */
    public void setReadTimeout(int timeout)
    {
        this.readTimeout = timeout;
    }

    int getReadTimeout()
    {
        return readTimeout;
    }

    /**
     * Kept as set by the daemon: clients are read as their data arrives, without polling.
     */
    public void setPollInterval(int interval)
    {
        this.pollInterval = interval;
    }

    public void setKeepAlive(boolean keepAlive)
    {
        this.keepAlive = keepAlive;
    }

    /**
     * The most clients served at a time.
     */
    public void setLimit(int limit)
    {
        this.limit = limit;
    }

    public void logEntry(LogEntry entry)
    {
        logger.log(entry.level, entry.name, entry.getText());
    }

    @Override
    public void logAt(String id, String message, LogLevel level)
    {
        logger.log(level.getValue(), id, message);
    }

    protected void message(String text)
    {
        logger.log(LogLevel.INFO.getValue(), null, text);
        if (listener != null)
            listener.onMessage(text);
    }

    //--------------------------------------------------------------------------
    // Start and stop
    //--------------------------------------------------------------------------

    public void start() throws Exception
    {
        String port = getOption("Port");
        setLocalPort(Strings.isNullOrEmpty(port) ? getDefaultPort() : Integer.parseInt(port.trim()));
        String host = getOption("LocalHost");
        if (!Strings.isNullOrEmpty(host))
            setLocalHost(host);
        if (getOption("MaxConnections") != null)
            setLimit(Integer.parseInt(getOption("MaxConnections").trim()));
        message(RemotingMessages.format("{0} remoting server is starting.", new Object[] { getProtocolName() }));
        setListening(true);
        message(RemotingMessages.format("{0} running on port {1}.", new Object[] { getProtocolName(), "" + getLocalPort() }));
    }

    public void close()
    {
        setListening(false);
        for (BaseConnection2 client : new ArrayList<BaseConnection2>(clients.values()))
        {
            try
            {
                client.disconnect();
            }
            catch (Exception e)
            {
                logger.log(0, client.getHandle(), Strings.describe(e));
            }
        }
        clients.clear();
        for (String name : new ArrayList<String>(databases.keySet()))
            release(name);
    }

    @Override
    protected boolean hasFreeSlot()
    {
        return clients.size() < limit;
    }

    @Override
    protected boolean handleConnection(Socket socket)
    {
        String id = String.valueOf(nextId++);
        try
        {
            if (readTimeout > 0)
                socket.setSoTimeout(readTimeout);
            socket.setKeepAlive(keepAlive);
        }
        catch (Exception e)
        {
            logger.log(0, id, Strings.describe(e));
        }
        logger.log(2, id, RemotingMessages.format("Incoming connection request from {0}:{1}.",
                new Object[] { socket.getInetAddress().getHostAddress(), "" + socket.getPort() }));
        BaseConnection2 client = createClient(socket, id);
        clients.put(id, client);
        if (!client.open())
        {
            clients.remove(id);
            return false;
        }
        opened(client);
        new ClientConnection(this, socket, null, id).startReading();
        return true;
    }

    /**
     * Called when a client's connection has started, before its data is read.
     */
    protected void opened(BaseConnection2 client)
    {
    }

    @Override
    protected void onError(int code, String message)
    {
        logger.log(0, null, message);
    }

    //--------------------------------------------------------------------------
    // Users and databases
    //--------------------------------------------------------------------------

    /**
     * Whether the user and password are the configured ones (the user name without case). No user
     * can log in when no user is configured.
     */
    public boolean checkUser(String user, String password)
    {
        String configured = getOption("User");
        if (Strings.isNullOrEmpty(configured) || user == null || !configured.equalsIgnoreCase(user))
            return false;
        return Strings.nullToEmpty(getOption("Password")).equals(Strings.nullToEmpty(password));
    }

    /**
     * The configured password of a known user, or null.
     */
    public String getPassword(String user)
    {
        String configured = getOption("User");
        if (Strings.isNullOrEmpty(configured) || user == null || !configured.equalsIgnoreCase(user))
            return null;
        return Strings.nullToEmpty(getOption("Password"));
    }

    /**
     * The databases the server offers: the configured one (Database; without it, the database
     * the connection string names).
     */
    public DatabaseEntry[] getDatabases()
    {
        String connectionString = getOption("ConnectionString");
        if (Strings.isNullOrEmpty(connectionString))
            return new DatabaseEntry[0];
        String name = getOption("Database");
        if (Strings.isNullOrEmpty(name))
            name = databaseOf(connectionString);
        return new DatabaseEntry[] { new DatabaseEntry(name, connectionString) };
    }

    private static String databaseOf(String connectionString)
    {
        for (String part : Strings.split(connectionString, true, ';', true))
        {
            int eq = part.indexOf('=');
            if (eq > 0 && part.substring(0, eq).trim().equalsIgnoreCase("Database"))
                return part.substring(eq + 1).trim();
        }
        return "";
    }

    /**
     * The databases a user may use: all of them for the configured user, none for others.
     */
    public DatabaseEntry[] getUserDatabases(String user)
    {
        return getPassword(user) == null ? new DatabaseEntry[0] : getDatabases();
    }

    public DatabaseEntry findEntry(String name)
    {
        for (DatabaseEntry entry : getDatabases())
        {
            if (entry.name.equalsIgnoreCase(name))
                return entry;
        }
        return null;
    }

    /**
     * The database of an entry, shared by all clients; each use is reported to the listener.
     */
    public Database getDatabase(DatabaseEntry entry)
    {
        Database database;
        synchronized (databases)
        {
            database = databases.get(entry.name);
            if (database == null)
            {
                database = new Database(entry);
                databases.put(entry.name, database);
            }
        }
        if (listener != null)
            listener.onEntryUsed(entry.name);
        return database;
    }

    /**
     * Whether the named database is open.
     */
    public boolean hasOption(String name)
    {
        Database database = databases.get(name);
        return database != null && database.isOpen();
    }

    /**
     * Closes the named database (it opens again when next used).
     */
    public void release(String name)
    {
        Database database = databases.remove(name);
        if (database != null)
        {
            try
            {
                database.close();
            }
            catch (SQLException e)
            {
                logger.log(0, null, Strings.describe(e));
            }
            if (listener != null)
                listener.onEntryReleased(name);
        }
    }

    //--------------------------------------------------------------------------
    // Events of the clients
    //--------------------------------------------------------------------------

    public BaseConnection2 getClient(String id)
    {
        return clients.get(id);
    }

    public List<BaseConnection2> getClients()
    {
        return new ArrayList<BaseConnection2>(clients.values());
    }

    @Override
    public void onData(Object name, byte[] data, boolean last)
    {
        BaseConnection2 client = clients.get(String.valueOf(name));
        if (client != null)
            client.onData(data, last);
    }

    @Override
    public void onClosed(Object name)
    {
        BaseConnection2 client = clients.get(String.valueOf(name));
        if (client != null)
            client.onClosed(0, "Connection closed.");
    }

    @Override
    public void onError(Object name, int code, String message)
    {
        logger.log(0, String.valueOf(name), message);
    }

    @Override
    public void onReceived(Object handle, byte[] data)
    {
        logger.log(3, String.valueOf(handle), "Received " + data.length + " bytes.");
    }

    @Override
    public void onSent(Object handle, byte[] data)
    {
        logger.log(3, String.valueOf(handle), "Sent " + data.length + " bytes.");
    }

    @Override
    public void onClosed(Object handle, int code, String message)
    {
        clients.remove(String.valueOf(handle));
        logger.log(2, String.valueOf(handle), message == null ? "Connection closed." : message);
    }
}
