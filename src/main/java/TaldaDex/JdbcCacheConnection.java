package TaldaDex;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * A provider connection to the cache database over its JDBC driver: the driver class and the
 * properties CacheHandler is given ("connectionstring", "commandtimeout", "schema"). Metadata
 * comes from the database's DatabaseMetaData and queries run as SQL text with their bound values.
 */
public class JdbcCacheConnection extends MetadataConnectionBase {
    private final String driverClass;
    private final Hashtable<?, ?> properties;
    private Connection jdbc;
    private PreparedStatement running;

    public JdbcCacheConnection(ConnectionContext context, String driverClass, Hashtable<?, ?> properties) {
        super(context);
        this.driverClass = driverClass;
        this.properties = properties;
    }

    private String property(String name) {
        Object v = properties.get(name);
        return v == null ? null : v.toString();
    }

    @Override
    public synchronized void open() throws Exception {
        if (jdbc != null && !jdbc.isClosed())
            return;
        if (!Strings.isNullOrEmpty(driverClass)) {
            try {
                Class.forName(driverClass);
            } catch (ClassNotFoundException ex) {
                throw new JsonException("CacheException",
                        ErrorFactory.format("The cache driver [{0}] was not found.", new Object[] { driverClass }), ex);
            }
        }
        jdbc = DriverManager.getConnection(property("connectionstring"));
        String schema = property("schema");
        if (!Strings.isNullOrEmpty(schema))
            jdbc.setSchema(schema);
        super.open();
    }

    private Connection jdbc() throws Exception {
        if (jdbc == null || jdbc.isClosed())
            open();
        return jdbc;
    }

    @Override
    public synchronized void close() throws Exception {
        try {
            if (jdbc != null)
                jdbc.close();
        } finally {
            jdbc = null;
            super.close();
        }
    }

    @Override
    public void testConnection() throws Exception {
        if (!jdbc().isValid(5))
            throw new JsonException("CacheException", ErrorFactory.message("The cache database does not answer."));
    }

    @Override
    public void cancel() throws Exception {
        PreparedStatement st = running;
        if (st != null)
            st.cancel();
    }

    @Override
    public boolean isAutoCommit() throws Exception {
        return jdbc().getAutoCommit();
    }

    @Override
    public void setAutoCommit(boolean autoCommit) throws Exception {
        jdbc().setAutoCommit(autoCommit);
        super.setAutoCommit(autoCommit);
    }

    @Override
    public void beginTransaction() throws Exception {
        jdbc().setAutoCommit(false);
    }

    @Override
    public void commit() throws Exception {
        if (!jdbc().getAutoCommit())
            jdbc().commit();
    }

    @Override
    public void rollback() throws Exception {
        if (!jdbc().getAutoCommit())
            jdbc().rollback();
    }

    @Override
    public void setIsolation(int level) throws Exception {
        jdbc().setTransactionIsolation(level);
    }

    // Metadata

    @Override
    public String[] getCatalogs() throws Exception {
        List<String> names = new ArrayList<String>();
        try (ResultSet rs = jdbc().getMetaData().getCatalogs()) {
            while (rs.next())
                names.add(rs.getString("TABLE_CAT"));
        }
        return names.toArray(new String[names.size()]);
    }

    @Override
    public NamedValues[] getSchemas(String catalog) throws Exception {
        List<NamedValues> schemas = new ArrayList<NamedValues>();
        try (ResultSet rs = jdbc().getMetaData().getSchemas(catalog, null)) {
            while (rs.next())
                schemas.add(new NamedValues(rs.getString("TABLE_CATALOG"), rs.getString("TABLE_SCHEM"), null));
        }
        return schemas.toArray(new NamedValues[schemas.size()]);
    }

    @Override
    public TableMeta[] getTables(String catalog, String schema, String tableName) throws Exception {
        return tablesOfType(catalog, schema, tableName, new String[] { "TABLE" });
    }

    @Override
    public TableMeta[] getViews(String catalog, String schema, String tableName) throws Exception {
        return tablesOfType(catalog, schema, tableName, new String[] { "VIEW" });
    }

    private TableMeta[] tablesOfType(String catalog, String schema, String tableName, String[] types) throws Exception {
        List<TableMeta> tables = new ArrayList<TableMeta>();
        try (ResultSet rs = jdbc().getMetaData().getTables(catalog, schema, tableName, types)) {
            while (rs.next())
                tables.add(new TableMeta(rs.getString("TABLE_CAT"), rs.getString("TABLE_SCHEM"),
                        rs.getString("TABLE_NAME"), rs.getString("TABLE_TYPE"), null, rs.getString("REMARKS"), false, null));
        }
        return tables.toArray(new TableMeta[tables.size()]);
    }

    @Override
    public ColumnDefinition[] getColumns(String catalog, String schema, String tableName) throws Exception {
        List<ColumnDefinition> columns = new ArrayList<ColumnDefinition>();
        try (ResultSet rs = jdbc().getMetaData().getColumns(catalog, schema, tableName, null)) {
            while (rs.next()) {
                String table = rs.getString("TABLE_NAME");
                String column = rs.getString("COLUMN_NAME");
                columns.add(new ColumnDefinition(rs.getInt("ORDINAL_POSITION") - 1, rs.getString("TABLE_CAT"),
                        rs.getString("TABLE_SCHEM"), table, table, column, column, rs.getString("TYPE_NAME"),
                        rs.getInt("DATA_TYPE"), rs.getInt("COLUMN_SIZE"), rs.getInt("COLUMN_SIZE"),
                        rs.getInt("DECIMAL_DIGITS"), rs.getInt("NUM_PREC_RADIX"),
                        "YES".equalsIgnoreCase(rs.getString("IS_AUTOINCREMENT")), false, false,
                        rs.getInt("NULLABLE") != DatabaseMetaData.columnNoNulls, false, false, false,
                        "YES".equalsIgnoreCase(rs.getString("IS_GENERATEDCOLUMN")), true, rs.getString("REMARKS"),
                        null, null));
            }
        }
        return columns.toArray(new ColumnDefinition[columns.size()]);
    }

    @Override
    public IndexInfo[] getIndexes(String catalog, String schema, String tableName) throws Exception {
        List<IndexInfo> indexes = new ArrayList<IndexInfo>();
        try (ResultSet rs = jdbc().getMetaData().getIndexInfo(catalog, schema, tableName, false, true)) {
            while (rs.next()) {
                if (rs.getString("COLUMN_NAME") == null)
                    continue;
                indexes.add(new IndexInfo(rs.getString("TABLE_CAT"), rs.getString("TABLE_SCHEM"),
                        rs.getString("TABLE_NAME"), rs.getString("INDEX_NAME"), rs.getString("COLUMN_NAME"),
                        !rs.getBoolean("NON_UNIQUE"), false, rs.getShort("TYPE"), rs.getString("ASC_OR_DESC"),
                        rs.getShort("ORDINAL_POSITION"), rs.getString("FILTER_CONDITION")));
            }
        }
        return indexes.toArray(new IndexInfo[indexes.size()]);
    }

    @Override
    public ProcedureInfo[] getProcedures(String catalog, String schema, String procedureName) throws Exception {
        List<ProcedureInfo> procedures = new ArrayList<ProcedureInfo>();
        try (ResultSet rs = jdbc().getMetaData().getProcedures(catalog, schema, procedureName)) {
            while (rs.next())
                procedures.add(new ProcedureInfo(rs.getString("PROCEDURE_CAT"), rs.getString("PROCEDURE_SCHEM"),
                        rs.getString("PROCEDURE_NAME"), rs.getString("REMARKS"), rs.getShort("PROCEDURE_TYPE"), null));
        }
        return procedures.toArray(new ProcedureInfo[procedures.size()]);
    }

    @Override
    public ProcParamInfo[] getProcedureParameters(String catalog, String schema, String procedureName) throws Exception {
        List<ProcParamInfo> parameters = new ArrayList<ProcParamInfo>();
        try (ResultSet rs = jdbc().getMetaData().getProcedureColumns(catalog, schema, procedureName, null)) {
            int position = 0;
            while (rs.next())
                parameters.add(new ProcParamInfo(position++, rs.getShort("COLUMN_TYPE"), rs.getString("PROCEDURE_CAT"),
                        rs.getString("PROCEDURE_SCHEM"), rs.getString("PROCEDURE_NAME"), rs.getString("COLUMN_NAME"),
                        rs.getString("TYPE_NAME"), rs.getInt("DATA_TYPE"), rs.getInt("LENGTH"), rs.getInt("PRECISION"),
                        rs.getShort("SCALE"), rs.getShort("RADIX"),
                        rs.getShort("NULLABLE") != DatabaseMetaData.procedureNoNulls, rs.getString("REMARKS"), null,
                        null));
        }
        return parameters.toArray(new ProcParamInfo[parameters.size()]);
    }

    // Queries

    /**
     * Runs the statement's SQL with its bound values (by position). A query gives its rows; any
     * other statement gives its update count.
     */
    @Override
    public CacheResult executeQuery(QueryRequest query, StatusListener notice, int executionMode) throws Exception {
        try (PreparedStatement st = jdbc().prepareStatement(query.getStatement().getSql())) {
            String timeout = property("commandtimeout");
            if (!Strings.isNullOrEmpty(timeout))
                st.setQueryTimeout(Math.max(0, Integer.parseInt(timeout.trim())));
            ParameterSet values = query.getParameters();
            for (int i = 1; values != null && i <= values.size(); i++) {
                ParameterSet.Entry e = values.get(i);
                if (e == null || e.value == null)
                    st.setNull(i, e == null ? java.sql.Types.VARCHAR : e.sqlType);
                else
                    st.setObject(i, e.value);
            }
            if (query.getMaxRows() > 0)
                st.setMaxRows(query.getMaxRows());
            running = st;
            boolean hasRows = st.execute();
            if (!hasRows)
                return new UpdateResult(st.getUpdateCount());
            try (ResultSet rs = st.getResultSet()) {
                return readAll(rs, ExecutionModes.isSchemaOnly(executionMode));
            }
        } catch (SQLException ex) {
            throw new JsonException("CacheException", ex.getMessage(), ex);
        } finally {
            running = null;
        }
    }

    private static CacheResult readAll(ResultSet rs, boolean schemaOnly) throws SQLException {
        ResultSetMetaData md = rs.getMetaData();
        int count = md.getColumnCount();
        ColumnDefinition[] columns = new ColumnDefinition[count];
        for (int i = 0; i < count; i++) {
            String name = md.getColumnLabel(i + 1);
            columns[i] = new ColumnDefinition(i, md.getCatalogName(i + 1), md.getSchemaName(i + 1),
                    md.getTableName(i + 1), md.getTableName(i + 1), name, md.getColumnName(i + 1),
                    md.getColumnTypeName(i + 1), md.getColumnType(i + 1), md.getColumnDisplaySize(i + 1),
                    md.getPrecision(i + 1), md.getScale(i + 1), 10, md.isAutoIncrement(i + 1), md.isReadOnly(i + 1),
                    false, md.isNullable(i + 1) != ResultSetMetaData.columnNoNulls, false, false, false, false, true,
                    null, null, null);
        }
        List<Object[]> rows = new ArrayList<Object[]>();
        while (!schemaOnly && rs.next()) {
            Object[] row = new Object[count];
            for (int i = 0; i < count; i++)
                row[i] = rs.getObject(i + 1);
            rows.add(row);
        }
        return new RowListResult(columns, rows);
    }

    /**
     * The outcome of a statement that returned no rows.
     */
    private static class UpdateResult extends RowListResult {
        private final int updateCount;

        UpdateResult(int updateCount) {
            super(new ColumnDefinition[0], null);
            this.updateCount = updateCount;
        }

        @Override
        public int getUpdateCount() {
            return updateCount;
        }
    }
}
