package TaldaDex;

import java.util.Hashtable;

/**
 * Base of the commands that run a statement on the cache database instead of the live source
 * (Offline, AutoCache): the statement, the table it works on, its parameters, row limit and
 * timeout. run() prepares the statement (execute, which may already give the result) and then
 * runs it (executeQuery).
 */
abstract class CacheStatement {
    protected BaseConnection connection;
    protected SqlStatement sqlStatement;
    protected QueryDefinition targetTable;
    protected QueryRequest request;
    protected ParameterSet parameters = new ParameterSet();
    protected int maxRows = -1;
    protected int timeout;

    public void init(BaseConnection connection, SqlStatement statement, ParameterSet parameters) {
        this.connection = connection;
        this.sqlStatement = statement;
        this.parameters = parameters == null ? new ParameterSet() : parameters;
        this.targetTable = statement.getSource();
        this.maxRows = connection.getIntProperty("MaxRows", -1);
        this.timeout = connection.getIntProperty("CacheCommandTimeout", 0);
    }

    /**
     * Fails with the connection's error when its cache database is not configured or can't be
     * opened.
     */
    protected void checkConnection() throws Exception {
        if (connection == null)
            throw new JsonException("ExecutionException", ErrorFactory.message("The connection is not open."));
        connection.getHelper().getSchema().getCache();
    }

    protected void clearResults() {
        request = null;
    }

    /**
     * The columns of the statement's table in the cache, by lower-cased table name.
     */
    protected Hashtable<String, ColumnMap> getParams() throws Exception {
        Hashtable<String, ColumnMap> result = new Hashtable<String, ColumnMap>();
        if (targetTable != null) {
            SchemaProvider helper = connection.getHelper().getSchema();
            result.put(targetTable.getTable().toLowerCase(), new ColumnMap(helper.getColumns(null, null, targetTable.getTable())));
        }
        return result;
    }

    protected void updateSchema() throws Exception {
    }

    /**
     * Prepares the statement; a result when the statement needs no further run, else null.
     */
    public abstract CacheResult execute() throws Exception;

    protected abstract CacheResult executeQuery() throws Exception;

    public CacheResult run() throws Exception {
        CacheResult result = execute();
        return result != null ? result : executeQuery();
    }
}
