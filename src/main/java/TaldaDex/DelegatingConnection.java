package TaldaDex;

/**
 * A transport link that hands every call on to the link inside it; subclasses change the calls
 * they care about.
 */
public class DelegatingConnection implements DriverConnection {
    protected final ConnectionContext context;
    private final DriverConnection inner;

    public DelegatingConnection(ConnectionContext context, DriverConnection inner) {
        this.context = context;
        this.inner = inner;
    }

    @Override
    public DriverConnection getInner() {
        return inner;
    }

    @Override
    public void open() throws Exception {
        inner.open();
    }

    @Override
    public void connect() throws Exception {
        inner.connect();
    }

    @Override
    public void disconnect() throws Exception {
        inner.disconnect();
    }

    @Override
    public void close() throws Exception {
        inner.close();
    }

    @Override
    public void testConnection() throws Exception {
        inner.testConnection();
    }

    @Override
    public int getStatus() throws Exception {
        return inner.getStatus();
    }

    @Override
    public boolean isActive() throws Exception {
        return inner.isActive();
    }

    @Override
    public void start() throws Exception {
        inner.start();
    }

    @Override
    public void stop() throws Exception {
        inner.stop();
    }

    @Override
    public void reset() throws Exception {
        inner.reset();
    }

    @Override
    public void cancel() throws Exception {
        inner.cancel();
    }

    @Override
    public void setTimeout(int timeout) throws Exception {
        inner.setTimeout(timeout);
    }

    @Override
    public void setCtrlHandler(boolean ctrlHandler) throws Exception {
        inner.setCtrlHandler(ctrlHandler);
    }

    @Override
    public ProviderResult attach(ConnectionHandle conn) throws Exception {
        return inner.attach(conn);
    }

    @Override
    public ProviderResult attachRecordTable(ConnectionHandle conn, RecordTable recTable, int interval) throws Exception {
        return inner.attachRecordTable(conn, recTable, interval);
    }

    @Override
    public boolean isAutoCommit() throws Exception {
        return inner.isAutoCommit();
    }

    @Override
    public void setAutoCommit(boolean autoCommit) throws Exception {
        inner.setAutoCommit(autoCommit);
    }

    @Override
    public void beginTransaction() throws Exception {
        inner.beginTransaction();
    }

    @Override
    public void commit() throws Exception {
        inner.commit();
    }

    @Override
    public void rollback() throws Exception {
        inner.rollback();
    }

    @Override
    public void setIsolation(int level) throws Exception {
        inner.setIsolation(level);
    }

    @Override
    public TransactionContext getTransactionContext() throws Exception {
        return inner.getTransactionContext();
    }

    @Override
    public String[] getCatalogs() throws Exception {
        return inner.getCatalogs();
    }

    @Override
    public NamedValues[] getSchemas(String catalog) throws Exception {
        return inner.getSchemas(catalog);
    }

    @Override
    public TableMeta[] getTables(String catalog, String schema, String tableName) throws Exception {
        return inner.getTables(catalog, schema, tableName);
    }

    /**
     * Tables of the given kinds, from the inner link when it can list them, else its tables.
     */
    public TableMeta[] getTablesOfTypes(String catalog, String schema, String tableName, String[] types) throws Exception {
        if (inner instanceof MetadataSource)
            return ((MetadataSource) inner).getTablesOfTypes(catalog, schema, tableName, types);
        return inner.getTables(catalog, schema, tableName);
    }

    @Override
    public TableMeta[] getViews(String catalog, String schema, String tableName) throws Exception {
        return inner.getViews(catalog, schema, tableName);
    }

    @Override
    public ColumnDefinition[] getColumns(String catalog, String schema, String tableName) throws Exception {
        return inner.getColumns(catalog, schema, tableName);
    }

    @Override
    public IndexInfo[] getIndexes(String catalog, String schema, String tableName) throws Exception {
        return inner.getIndexes(catalog, schema, tableName);
    }

    @Override
    public ProcedureInfo[] getProcedures(String catalog, String schema, String procedureName) throws Exception {
        return inner.getProcedures(catalog, schema, procedureName);
    }

    @Override
    public ProcParamInfo[] getProcedureParameters(String catalog, String schema, String procedureName) throws Exception {
        return inner.getProcedureParameters(catalog, schema, procedureName);
    }

    @Override
    public CacheResult executeQuery(QueryRequest query, StatusListener notice, int executionMode) throws Exception {
        return inner.executeQuery(query, notice, executionMode);
    }

    @Override
    public CacheResult getCachedResult(QueryRequest query) throws Exception {
        return inner.getCachedResult(query);
    }
}
