package TaldaDex;

/**
 * Base of a provider connection, the innermost link of the transport chain: it keeps its open
 * state, timeout and auto-commit flag; providers add metadata and queries. Providers without
 * transactions commit and roll back nothing.
 */
public abstract class MetadataConnectionBase implements DriverConnection {
    public static final int STATUS_CLOSED = 0;
    public static final int STATUS_OPEN = 1;

    protected final ConnectionContext connContext;
    private int status = STATUS_CLOSED;
    private boolean autoCommit = true;
    private int timeout;
    private boolean ctrlHandler;

    protected MetadataConnectionBase(ConnectionContext context) {
        this.connContext = context;
    }

    @Override
    public DriverConnection getInner() {
        return null;
    }

    @Override
    public void open() throws Exception {
        status = STATUS_OPEN;
    }

    @Override
    public void connect() throws Exception {
        open();
    }

    @Override
    public void disconnect() throws Exception {
        close();
    }

    @Override
    public void close() throws Exception {
        status = STATUS_CLOSED;
    }

    @Override
    public void testConnection() throws Exception {
    }

    @Override
    public int getStatus() throws Exception {
        return status;
    }

    @Override
    public boolean isActive() throws Exception {
        return status == STATUS_OPEN;
    }

    @Override
    public void start() throws Exception {
        open();
    }

    @Override
    public void stop() throws Exception {
        close();
    }

    @Override
    public void reset() throws Exception {
        close();
        open();
    }

    @Override
    public void cancel() throws Exception {
    }

    @Override
    public void setTimeout(int timeout) throws Exception {
        this.timeout = timeout;
    }

    public int getTimeout() {
        return timeout;
    }

    @Override
    public void setCtrlHandler(boolean ctrlHandler) throws Exception {
        this.ctrlHandler = ctrlHandler;
    }

    @Override
    public ProviderResult attach(ConnectionHandle conn) throws Exception {
        throw new FeatureNotSupportedException("Attach is not supported.");
    }

    @Override
    public ProviderResult attachRecordTable(ConnectionHandle conn, RecordTable recTable, int interval) throws Exception {
        throw new FeatureNotSupportedException("Attach is not supported.");
    }

    @Override
    public boolean isAutoCommit() throws Exception {
        return autoCommit;
    }

    @Override
    public void setAutoCommit(boolean autoCommit) throws Exception {
        this.autoCommit = autoCommit;
    }

    @Override
    public void beginTransaction() throws Exception {
    }

    @Override
    public void commit() throws Exception {
    }

    @Override
    public void rollback() throws Exception {
    }

    @Override
    public void setIsolation(int level) throws Exception {
    }

    @Override
    public TransactionContext getTransactionContext() throws Exception {
        return null;
    }

    @Override
    public String[] getCatalogs() throws Exception {
        return new String[0];
    }

    @Override
    public NamedValues[] getSchemas(String catalog) throws Exception {
        return new NamedValues[0];
    }

    @Override
    public TableMeta[] getTables(String catalog, String schema, String tableName) throws Exception {
        return new TableMeta[0];
    }

    @Override
    public TableMeta[] getViews(String catalog, String schema, String tableName) throws Exception {
        return new TableMeta[0];
    }

    @Override
    public ColumnDefinition[] getColumns(String catalog, String schema, String tableName) throws Exception {
        return new ColumnDefinition[0];
    }

    @Override
    public IndexInfo[] getIndexes(String catalog, String schema, String tableName) throws Exception {
        return new IndexInfo[0];
    }

    @Override
    public ProcedureInfo[] getProcedures(String catalog, String schema, String procedureName) throws Exception {
        return new ProcedureInfo[0];
    }

    @Override
    public ProcParamInfo[] getProcedureParameters(String catalog, String schema, String procedureName) throws Exception {
        return new ProcParamInfo[0];
    }

    @Override
    public CacheResult getCachedResult(QueryRequest query) throws Exception {
        return null;
    }
}
