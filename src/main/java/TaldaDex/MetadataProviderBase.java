package TaldaDex;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of a provider that serves system tables from the connection's metadata (MetadataProvider
 * serves the sys_* tables). It is the innermost link of its own transport: a query on it is
 * answered by executeMetadata with the query's parameters, and a table listing of given types
 * keeps the listed tables of those types.
 */
public abstract class MetadataProviderBase extends MetadataConnectionBase implements MetadataSource {
    private final ProviderConfiguration configuration;

    protected MetadataProviderBase(ConnectionContext connection, ProviderConfiguration configuration) {
        super(connection);
        this.configuration = configuration;
    }

    public abstract void setConnection(ConnectionContext connection);

    public abstract ConnectionContext getConnection();

    /**
     * A cursor over the rows the query gives.
     */
    public abstract CacheResult createCursor(QueryRequest query) throws Exception;

    /**
     * Runs a SELECT on one of the provider's tables; a schema-only mode gives the columns
     * without rows.
     */
    public abstract CacheResult executeMetadata(QueryRequest query, ParameterCollection parameters, int mode)
            throws Exception;

    public ProviderConfiguration getConfiguration() {
        return configuration;
    }

    @Override
    public CacheResult executeQuery(QueryRequest query, StatusListener notice, int executionMode) throws Exception {
        return executeMetadata(query, toParameters(query.getParameters()), executionMode);
    }

    /**
     * The tables listed by getTables whose type is one of the given types (compared without
     * case); all of them when no types are given.
     */
    @Override
    public TableMeta[] getTablesOfTypes(String catalog, String schema, String tableName, String[] types)
            throws Exception {
        TableMeta[] tables = getTables(catalog, schema, tableName);
        if (types == null || types.length == 0 || tables == null)
            return tables;
        List<TableMeta> kept = new ArrayList<TableMeta>();
        for (TableMeta t : tables) {
            for (String type : types) {
                if (type != null && type.equalsIgnoreCase(t.getTableType())) {
                    kept.add(t);
                    break;
                }
            }
        }
        return kept.toArray(new TableMeta[kept.size()]);
    }

    /**
     * The bound values as named parameters; a positional value is named by its position ("1",
     * "2", ...).
     */
    protected static ParameterCollection toParameters(ParameterSet values) {
        ParameterCollection parameters = new ParameterCollection();
        if (values != null) {
            for (int i = 1; i <= values.size(); i++) {
                ParameterSet.Entry e = values.get(i);
                if (e != null)
                    parameters.add(new Parameter(e.name != null ? e.name : String.valueOf(i), e.sqlType, e.value));
            }
        }
        return parameters;
    }

    /**
     * A cursor that runs its query on the provider when it is first read.
     */
    public class MetadataCursor implements CacheResult {
        private final QueryRequest query;
        private CacheResult result;

        public MetadataCursor(QueryRequest query) {
            this.query = query;
        }

        private CacheResult result() throws Exception {
            if (result == null)
                result = executeMetadata(query, toParameters(query.getParameters()), ExecutionModes.DEFAULT);
            return result;
        }

        @Override
        public boolean previous() throws Exception {
            return result().previous();
        }

        @Override
        public boolean next() throws Exception {
            return result().next();
        }

        @Override
        public boolean moveTo(int row) throws Exception {
            return result().moveTo(row);
        }

        @Override
        public void close() throws Exception {
            if (result != null)
                result.close();
        }

        @Override
        public ColumnDefinition[] getColumns() throws Exception {
            return result().getColumns();
        }

        @Override
        public Object getValue(int col) throws Exception {
            return result().getValue(col);
        }

        @Override
        public Object getValueAt(int row, int col) throws Exception {
            return result().getValueAt(row, col);
        }

        @Override
        public int getColumnCount() {
            try {
                return result().getColumnCount();
            } catch (Exception ex) {
                return 0;
            }
        }

        @Override
        public int getRowCount() throws Exception {
            return result().getRowCount();
        }

        @Override
        public void setContext(CacheContext cctx) {
            try {
                result().setContext(cctx);
            } catch (Exception ex) {
                throw new IllegalStateException(ex);
            }
        }
    }
}
