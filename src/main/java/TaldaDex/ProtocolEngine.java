package TaldaDex;

/**
 * Top of the transport chain: opens the layers below once, on the first connect or query, and
 * closes them on disconnect; cancels the work in progress.
 */
public class ProtocolEngine extends Pipeline implements ResettableConnection {
    private boolean opened;

    public ProtocolEngine(ConnectionContext context, DriverConnection inner) {
        super(context, inner);
    }

    @Override
    public synchronized void open() throws Exception {
        if (!opened) {
            getInner().open();
            opened = true;
        }
    }

    @Override
    public void connect() throws Exception {
        open();
    }

    @Override
    public synchronized void disconnect() throws Exception {
        close();
    }

    @Override
    public synchronized void close() throws Exception {
        if (opened) {
            opened = false;
            getInner().close();
        }
    }

    @Override
    public boolean isActive() throws Exception {
        return opened && getInner().isActive();
    }

    @Override
    public CacheResult executeQuery(QueryRequest query, StatusListener notice, int executionMode) throws Exception {
        open();
        return getInner().executeQuery(query, notice, executionMode);
    }

    @Override
    public String[] getCatalogs() throws Exception {
        open();
        return getInner().getCatalogs();
    }

    @Override
    public NamedValues[] getSchemas(String catalog) throws Exception {
        open();
        return getInner().getSchemas(catalog);
    }

    @Override
    public TableMeta[] getTables(String catalog, String schema, String tableName) throws Exception {
        open();
        return getInner().getTables(catalog, schema, tableName);
    }

    @Override
    public TableMeta[] getViews(String catalog, String schema, String tableName) throws Exception {
        open();
        return getInner().getViews(catalog, schema, tableName);
    }

    @Override
    public ColumnDefinition[] getColumns(String catalog, String schema, String tableName) throws Exception {
        open();
        return getInner().getColumns(catalog, schema, tableName);
    }

    @Override
    public ProcedureInfo[] getProcedures(String catalog, String schema, String procedureName) throws Exception {
        open();
        return getInner().getProcedures(catalog, schema, procedureName);
    }

    @Override
    public ProcParamInfo[] getProcedureParameters(String catalog, String schema, String procedureName) throws Exception {
        open();
        return getInner().getProcedureParameters(catalog, schema, procedureName);
    }
}
