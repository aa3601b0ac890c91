package TaldaDex;

/**
 * The session a replication runs in, as its commands use it: the live source's tables and
 * columns, the cache database, settings, the logger and the change listeners.
 */
class ReplicationContext {
    private final BaseConnection session;
    private final ListenerRegistry listeners = new ListenerRegistry();

    public ReplicationContext(BaseConnection session) {
        this.session = session;
    }

    public BaseConnection getSession() {
        return session;
    }

    public Logger2 getLogger() {
        return session.getLogger();
    }

    /**
     * The logger (the flag makes no difference here: the connection has one logger).
     */
    public Logger2 getLogger(boolean forOptions) {
        return session.getLogger();
    }

    public TableList listTables(String catalog, String schema, String table) throws Exception {
        return new TableList(session.getTables(catalog, schema, table));
    }

    public TableList listViews(String catalog, String schema, String table) throws Exception {
        return new TableList(session.getViews(catalog, schema, table));
    }

    /**
     * The columns of a source table, with its pseudo-columns when asked.
     */
    public TableInfo describeTable(String catalog, String schema, String table, boolean withPseudo) throws Exception {
        return new TableInfo(withPseudo ? session.getColumnsWithPseudo(catalog, schema, table).getColumns()
                : session.getColumns(catalog, schema, table));
    }

    /**
     * The cache database (cached) or the live source. Opening the cache fails with the
     * connection's error when it is not configured or can't be opened.
     */
    public DbConnection getConnection(boolean cached) throws Exception {
        if (!cached)
            return new SourceConnection(session);
        DriverConnection link = session.getDriverConnection(false);
        if (link instanceof DbConnection)
            return (DbConnection) link;
        return new SourceConnection(session);
    }

    public ListenerRegistry getListeners() {
        return listeners;
    }

    /**
     * A connection property, or null.
     */
    public String getSetting(String name) {
        return session.getProperty(name);
    }

    /**
     * A driver option as text, or null.
     */
    public String getOption(ConfigKey key) {
        return session.getOptionStringOrDefault(key, null);
    }

    public String getCacheLocation() {
        return session.getHelper().getCacheLocation();
    }
}
