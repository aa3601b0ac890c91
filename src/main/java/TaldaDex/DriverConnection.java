package TaldaDex;

/**
 * A link of the connection's transport chain (logging, caching and protocol layers down to the
 * MongoDB provider connection): lifecycle, transactions, metadata and query execution. Wrappers
 * hand on to getInner(); the innermost link has no inner.
 */
public interface DriverConnection {
    DriverConnection getInner();

    void open() throws Exception;

    void connect() throws Exception;

    void disconnect() throws Exception;

    void close() throws Exception;

    void testConnection() throws Exception;

    int getStatus() throws Exception;

    boolean isActive() throws Exception;

    void start() throws Exception;

    void stop() throws Exception;

    void reset() throws Exception;

    void cancel() throws Exception;

    void setTimeout(int timeout) throws Exception;

    void setCtrlHandler(boolean ctrlHandler) throws Exception;

    ProviderResult attach(ConnectionHandle conn) throws Exception;

    ProviderResult attachRecordTable(ConnectionHandle conn, RecordTable recTable, int interval) throws Exception;

    boolean isAutoCommit() throws Exception;

    void setAutoCommit(boolean autoCommit) throws Exception;

    void beginTransaction() throws Exception;

    void commit() throws Exception;

    void rollback() throws Exception;

    void setIsolation(int level) throws Exception;

    TransactionContext getTransactionContext() throws Exception;

    String[] getCatalogs() throws Exception;

    NamedValues[] getSchemas(String catalog) throws Exception;

    TableMeta[] getTables(String catalog, String schema, String tableName) throws Exception;

    TableMeta[] getViews(String catalog, String schema, String tableName) throws Exception;

    ColumnDefinition[] getColumns(String catalog, String schema, String tableName) throws Exception;

    IndexInfo[] getIndexes(String catalog, String schema, String tableName) throws Exception;

    ProcedureInfo[] getProcedures(String catalog, String schema, String procedureName) throws Exception;

    ProcParamInfo[] getProcedureParameters(String catalog, String schema, String procedureName) throws Exception;

    CacheResult executeQuery(QueryRequest query, StatusListener notice, int executionMode) throws Exception;

    CacheResult getCachedResult(QueryRequest query) throws Exception;
}
