package TaldaDex;

import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Base of the providers of a cache database: a JDBC connection to it (through the driver class and
 * connection string it is opened with), its metadata, the statements run on it, and the writing of
 * result rows into its tables through its schema helper (execute(CacheResult, ...)). Subclasses
 * give the provider's name, how columns are read, and how tables are merged or upserted.
 */
public abstract class CacheProvider extends MetadataConnectionBase implements DbConnection, SchemaHelper {
    private static final ConnectionInfo INFO = new ConnectionInfo(true);

    protected Connection connection;
    protected ConnectionOptions options;
    protected Capabilities capabilities;
    protected ProviderProperties properties;
    protected SqlDialect dialect;
    private String driverClass;
    private Hashtable<String, String> settings = new Hashtable<String, String>();
    private SchemaHelper helper;
    private String lastError;

    protected CacheProvider(ConnectionContext context) {
        super(context);
    }

    /**
     * The provider of the cache database that the driver class and the settings (as
     * BaseConnection.getDriverConnection gives them) name; not open yet.
     */
    public static CacheProvider create(ConnectionContext context, String driverClass, Hashtable<?, ?> settings) {
        CacheProvider provider = new CDataDatabaseMetadata(context);
        provider.driverClass = driverClass;
        for (Map.Entry<?, ?> e : settings.entrySet())
            provider.settings.put(e.getKey().toString().toLowerCase(), e.getValue().toString());
        return provider;
    }

    // ---- opening ----

    @Override
    public synchronized void open() throws Exception {
        if (connection != null && !connection.isClosed())
            return;
        initialize(false);
        super.open();
    }

    /**
     * Reads the settings (and those of the providerpath file), opens the JDBC connection and
     * takes the dialect of the database.
     */
    protected void initialize(boolean isPooling) throws Exception {
        String path = settings.get("providerpath");
        if (!ByteCodec.isEmpty(path)) {
            Hashtable<?, ?> more = getProperties(path);
            for (Map.Entry<?, ?> e : more.entrySet())
                settings.putIfAbsent(e.getKey().toString().toLowerCase(), e.getValue().toString());
        }
        properties = new ProviderProperties(settings, connContext == null ? null : connContext.getLogger());
        options = ConnectionOptions.parse("", settings, null);
        HashMap<String, String> map = new HashMap<String, String>(settings);
        String url = buildConnectionUrl(map);
        if (url == null)
            url = map.get("connectionstring");
        ConnectionHandle handle = createConnection(driverClass, url, map);
        JdbcConnectionHandle jdbc = handle instanceof JdbcConnectionHandle ? (JdbcConnectionHandle) handle : new JdbcConnectionHandle(null);
        connection = jdbc.connect(url);
        String schema = settings.get("schema");
        if (!ByteCodec.isEmpty(schema))
            connection.setSchema(schema);
        String product = connection.getMetaData().getDatabaseProductName();
        boolean sqlite = product != null && product.toLowerCase().contains("sqlite");
        dialect = SqlDialect.forName(sqlite ? "Sqlite" : product != null && product.toLowerCase().contains("derby") ? "Derby" : "");
        capabilities = new Capabilities(!sqlite);
    }

    protected void ensureOpen() throws Exception {
        open();
    }

    @Override
    public void activate() throws Exception {
        open();
    }

    @Override
    public ConnectionInfo getInfo() {
        return INFO;
    }

    @Override
    public synchronized void close() throws Exception {
        try {
            if (connection != null)
                connection.close();
        } finally {
            connection = null;
            super.close();
        }
    }

    @Override
    public boolean isActive() throws Exception {
        return connection != null && !connection.isClosed();
    }

    /**
     * The JDBC connection to the cache database.
     */
    public Connection getConnection() throws Exception {
        ensureOpen();
        return connection;
    }

    public ConnectionOptions getOptions() {
        return options;
    }

    public Capabilities getCapabilities() {
        return capabilities;
    }

    /**
     * What the cache database can do (column sizes, statements).
     */
    public Capabilities getTarget() {
        return capabilities;
    }

    public SqlDialect getDialect() {
        return dialect;
    }

    public String getName() {
        return getProviderName();
    }

    /**
     * The provider's own options for every transfer: transactions, UTC times, the writing mode
     * flags (8 in batches, 16 row by row) and the schema changes the database can make.
     */
    public CacheOptions getCacheOptions() {
        CacheOptions c = new CacheOptions();
        if (options != null) {
            c.enabled = options.useCache;
            c.useTransaction = options.useTransactions && (capabilities == null || capabilities.supportsTransaction);
            c.flags = options.storeGmtDateTime ? 4 : 0;
        }
        int ops = operations();
        c.typeFlags = ((ops & 1) != 0 && (ops & 4) != 0 ? 1 : 0) | ((ops & 2) != 0 ? 0x3E : 0);
        return c;
    }

    protected boolean hasFlag(int flag) {
        return (getCacheOptions().flags & flag) != 0;
    }

    /**
     * The table operations the database takes: 1 create, 2 alter, 4 drop.
     */
    private int operations() {
        if (capabilities == null)
            return 7;
        return (capabilities.takes("CREATE") ? 1 : 0) | (capabilities.takes("ALTER") ? 2 : 0) | (capabilities.takes("DROP") ? 4 : 0);
    }

    public boolean isOperationAllowed(int operation) {
        return supports(operation);
    }

    /**
     * Whether the database takes every operation of the mask (1 create, 2 alter or rename, 4 drop).
     */
    protected boolean supports(int mask) {
        return (operations() & mask) == mask;
    }

    public String getLastError() {
        return lastError;
    }

    // ---- logging ----

    protected void log(String message, int level) {
        Logger2 logger = properties == null ? null : properties.getSettings();
        if (logger != null)
            logger.log(level, getProviderName(), message);
    }

    protected void log(int level, String format, String[] arguments) {
        log(level, getProviderName(), format, arguments);
    }

    protected void log(int level, String category, String format, String[] arguments) {
        Logger2 logger = properties == null ? null : properties.getSettings();
        if (logger != null)
            logger.log(level, category, format, arguments);
    }

    // ---- statements ----

    /**
     * Runs the statement's SQL as it is, with the request's parameters by position; a query gives
     * its rows, any other statement its update count.
     */
    public CacheResult executeRequest(QueryRequest request, ReadOptions read, int executionMode) throws Exception {
        List<Object> values = new ArrayList<Object>();
        ParameterSet p = request.getParameters();
        for (int i = 1; p != null && i <= p.size(); i++)
            values.add(p.get(i) == null ? null : p.get(i).value);
        int timeout = read != null && read.timeout > 0 ? read.timeout : (options == null ? 0 : options.commandTimeout);
        return run(request.getStatement().getSql(), values, read == null ? request.getMaxRows() : read.maxRows, timeout,
                ExecutionModes.isSchemaOnly(executionMode));
    }

    @Override
    public CacheResult execute(QueryRequest request, StatusListener notice, int executionMode) throws Exception {
        return executeRequest(request, null, executionMode);
    }

    public CacheResult execute(QueryRequest request, ParamList params, int executionMode) throws Exception {
        List<Object> values = new ArrayList<Object>();
        if (params != null) {
            for (Param p : params)
                values.add(convertValue(p.getObject(), p.getSqlType(), 0));
        }
        return run(request.getStatement().getSql(), values, -1, options == null ? 0 : options.commandTimeout,
                ExecutionModes.isSchemaOnly(executionMode));
    }

    public int executeUpdate(QueryRequest request, ParamList params, int executionMode) throws Exception {
        CacheResult r = execute(request, params, executionMode);
        try {
            return Math.max(0, r.getUpdateCount());
        } finally {
            r.close();
        }
    }

    @Override
    public CacheResult executeQuery(QueryRequest query, StatusListener notice, int executionMode) throws Exception {
        return execute(query, notice, executionMode);
    }

    /**
     * The rows of a query given as SQL text.
     */
    protected CacheResult query(String sql, ParamList params) throws Exception {
        return execute(new QueryRequest(SqlStatement.of(sql), 1), params, 0);
    }

    private synchronized CacheResult run(String sql, List<Object> values, int maxRows, int timeout, boolean schemaOnly) throws Exception {
        ensureOpen();
        try (PreparedStatement st = connection.prepareStatement(sql)) {
            applyStatementOptions(st, timeout);
            for (int i = 0; i < values.size(); i++) {
                if (values.get(i) == null)
                    st.setNull(i + 1, Types.VARCHAR);
                else
                    st.setObject(i + 1, values.get(i));
            }
            if (maxRows > 0)
                st.setMaxRows(maxRows);
            if (!st.execute())
                return new CountResult(st.getUpdateCount());
            try (ResultSet rs = st.getResultSet()) {
                return readRows(rs, schemaOnly);
            }
        } catch (SQLException ex) {
            lastError = ex.getMessage();
            throw new JsonException("CacheException", ex.getMessage(), ex);
        }
    }

    private static CacheResult readRows(ResultSet rs, boolean schemaOnly) throws SQLException {
        ResultSetMetaData md = rs.getMetaData();
        int count = md.getColumnCount();
        ColumnDefinition[] columns = new ColumnDefinition[count];
        for (int i = 0; i < count; i++) {
            String label = md.getColumnLabel(i + 1);
            columns[i] = new ColumnDefinition(i, null, md.getSchemaName(i + 1), md.getTableName(i + 1), md.getTableName(i + 1),
                    label, md.getColumnName(i + 1), md.getColumnTypeName(i + 1), md.getColumnType(i + 1),
                    md.getColumnDisplaySize(i + 1), md.getPrecision(i + 1), md.getScale(i + 1), 10, md.isAutoIncrement(i + 1),
                    md.isReadOnly(i + 1), false, md.isNullable(i + 1) != ResultSetMetaData.columnNoNulls, false, false, false,
                    false, true, null, null, null);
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
     * Gives the statement the query timeout (seconds) when there is one.
     */
    public void applyStatementOptions(java.sql.Statement statement, int timeoutSeconds) throws SQLException {
        if (timeoutSeconds > 0)
            statement.setQueryTimeout(timeoutSeconds);
    }

    /**
     * A value as the cache database takes it for a column of the JDBC type: dates as timestamps
     * (moved to UTC when useUtc is 1), numbers, text and booleans of that type.
     */
    protected Object convertValue(Object value, int sqlType, int useUtc) throws Exception {
        if (value == null)
            return null;
        if (value instanceof DateValue) {
            DateValue d = useUtc == 1 ? ((DateValue) value).toUtc() : (DateValue) value;
            return new Timestamp(d.toDate().getTime());
        }
        if (value instanceof java.util.Date && !(value instanceof Timestamp))
            return new Timestamp(((java.util.Date) value).getTime());
        switch (sqlType) {
            case Types.TIMESTAMP:
            case Types.DATE:
            case Types.TIME:
            case Types.BINARY:
            case Types.VARBINARY:
            case Types.LONGVARBINARY:
            case Types.BLOB:
                return value;
            case Types.DECIMAL:
            case Types.NUMERIC:
                return value instanceof BigDecimal ? value : new BigDecimal(value.toString().trim());
            default:
                return CacheResult.convertTo(value, sqlType);
        }
    }

    // ---- names ----

    protected String quoteName(String name) {
        return ByteCodec.isEmpty(name) ? name : dialect.quoteIdentifier(name);
    }

    /**
     * The table's name in SQL: its present parts quoted.
     */
    protected String qualifiedName(ObjectName table) {
        StringBuilder sb = new StringBuilder();
        for (String part : new String[] { table.getCatalog(), table.getSchema(), table.getName() }) {
            if (ByteCodec.isEmpty(part))
                continue;
            if (sb.length() > 0)
                sb.append('.');
            sb.append(part.startsWith("\"") || part.startsWith("[") ? part : quoteName(part));
        }
        return sb.toString();
    }

    // ---- metadata ----

    @Override
    public ColumnDefinition[] getColumns(String catalog, String schema, String table) throws Exception {
        ensureOpen();
        return getColumns2(catalog, schema, table);
    }

    @Override
    public TableMeta[] getTables(String catalog, String schema, String table) throws Exception {
        return filter(getTables2(catalog, schema, true), table);
    }

    @Override
    public TableMeta[] getViews(String catalog, String schema, String table) throws Exception {
        return filter(getTables2(catalog, schema, false), table);
    }

    private static TableMeta[] filter(TableMeta[] tables, String name) {
        if (name == null)
            return tables;
        List<TableMeta> out = new ArrayList<TableMeta>();
        for (TableMeta t : tables) {
            if (name.equalsIgnoreCase(t.getName()))
                out.add(t);
        }
        return out.toArray(new TableMeta[0]);
    }

    public abstract ColumnDefinition[] getColumns2(String catalog, String schema, String table) throws Exception;

    protected abstract TableMeta[] getTables2(String catalog, String schema, boolean tablesOnly) throws Exception;

    /**
     * The columns of a JDBC getColumns result, each made by createColumnInfo. The key columns of
     * the tables are read from the database's primary keys unless the provider gives them.
     */
    protected ColumnDefinition[] readColumns(RecordReader cursor, List<String> descriptionFields, String catalog, String schema,
            String table) throws Exception {
        List<ColumnDefinition> columns = new ArrayList<ColumnDefinition>();
        try {
            if (getKeyInfo() == null && table != null)
                cursor.setKeyColumns(primaryKeys(catalog, schema, table));
            while (cursor.next())
                columns.add(createColumnInfo(cursor, descriptionFields, catalog, schema, table));
        } finally {
            cursor.close();
        }
        return columns.toArray(new ColumnDefinition[0]);
    }

    private Set<String> primaryKeys(String catalog, String schema, String table) throws SQLException {
        Set<String> keys = new HashSet<String>();
        try (ResultSet rs = connection.getMetaData().getPrimaryKeys(catalog, schema, table)) {
            while (rs.next())
                keys.add(rs.getString("TABLE_NAME") + "." + rs.getString("COLUMN_NAME"));
        }
        return keys;
    }

    protected abstract ColumnDefinition createColumnInfo(RecordReader cursor, List<String> descriptionFields, String catalog,
            String schema, String table) throws Exception;

    /**
     * The key columns when the provider knows them itself, or null to read the primary keys.
     */
    protected KeyInfo getKeyInfo() {
        return null;
    }

    protected String getCatalogName(RecordReader cursor) throws Exception {
        return cursor.getString("TABLE_CAT");
    }

    /**
     * The first column of each row.
     */
    protected String[] toNames(CacheResult result) throws Exception {
        List<String> names = new ArrayList<String>();
        try {
            while (result.next())
                names.add((String) result.getValue(0, Types.VARCHAR));
        } finally {
            result.close();
        }
        return names.toArray(new String[0]);
    }

    /**
     * Rows of (schema, catalog), those of the catalog when one is given.
     */
    protected NamedValues[] toNamedValues(CacheResult result, String catalog) throws Exception {
        List<NamedValues> schemas = new ArrayList<NamedValues>();
        try {
            while (result.next()) {
                String schema = (String) result.getValue(0, Types.VARCHAR);
                String cat = result.getColumnCount() > 1 ? (String) result.getValue(1, Types.VARCHAR) : null;
                if (catalog == null || catalog.equalsIgnoreCase(cat))
                    schemas.add(new NamedValues(cat, schema, null));
            }
        } finally {
            result.close();
        }
        return schemas.toArray(new NamedValues[0]);
    }

    /**
     * The JDBC type the driver reports for a column the cache database reports with that type.
     */
    protected int mapType(int type) {
        switch (type) {
            case Types.CHAR:
            case Types.NCHAR:
            case Types.NVARCHAR:
            case Types.LONGVARCHAR:
            case Types.LONGNVARCHAR:
            case Types.CLOB:
            case Types.NCLOB:
                return Types.VARCHAR;
            case -99:
                return Types.VARCHAR;
            default:
                return type;
        }
    }

    /**
     * The name of a JDBC type, or the default for an unknown one.
     */
    protected String formatType(int type, String defaultValue) {
        String name = SqlTypes.getTypeName(type);
        return "OTHER".equals(name) && type != Types.OTHER ? defaultValue : name;
    }

    protected String typeName(int type) {
        return SqlTypes.getTypeName(type);
    }

    // ---- provider ----

    protected String getProviderName() {
        return driverClass;
    }

    /**
     * The JDBC URL; null to use the connectionstring setting as it is.
     */
    protected String buildConnectionUrl(HashMap<String, String> map) throws Exception {
        return null;
    }

    protected ConnectionHandle createConnection(String driverClass, String connectionUrl, HashMap<String, String> map) throws Exception {
        return ConnectionHandle.create(driverClass);
    }

    protected abstract SchemaHelper createHelper();

    /**
     * The schema helper that writes rows into tables, made once.
     */
    protected synchronized SchemaHelper getHelper() {
        if (helper == null)
            helper = createHelper();
        return helper;
    }

    /**
     * Writes the rows of the result into the table (preparing it first when asked).
     */
    @Override
    public ExecResult execute(CacheResult data, ObjectName table, CacheOptions options) throws Exception {
        lastError = null;
        ensureOpen();
        return adjustCapabilities(data, table, options);
    }

    /**
     * Runs the schema helper with options fitted to what the database can do; rows are updated by
     * their key when changes are tracked.
     */
    public ExecResult adjustCapabilities(CacheResult data, ObjectName table, CacheOptions options) throws Exception {
        SchemaHelper h = getHelper();
        if (h instanceof TableSchemaSync)
            ((TableSchemaSync) h).setMode(options.trackChanges ? TableSchemaSync.CREATE : TableSchemaSync.NONE);
        return h.execute(data, table, options);
    }

    public abstract ObjectName createTempTable(ObjectName originalTable, ObjectName tempTable, boolean deleteIfExists) throws Exception;

    public abstract void mergeTempTable(ObjectName tempTable, ObjectName finalTable) throws Exception;

    public abstract PreparedStatement prepareUpsert(ObjectName table, ColumnDefinition[] columns) throws Exception;

    public abstract void bindParameters(PreparedStatement statement, ColumnDefinition[] columns, Object[] parameters) throws Exception;

    protected abstract Hashtable getProperties(String path) throws Exception;

    /**
     * The properties of a provider settings file.
     */
    protected Hashtable loadProperties(String path) throws Exception {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(path)) {
            p.load(in);
        }
        return new Hashtable<Object, Object>(p);
    }

    /**
     * Runs a statement written for the cache database with the parameters in order; a boolean
     * given for a number is 1 or 0.
     */
    public CacheResult execute(CacheRequest request, ParameterList params, int executionMode) throws Exception {
        ParamList values = new ParamList();
        if (params != null) {
            for (Parameter p : params) {
                Object v = p.getObject();
                if (v instanceof Boolean && p.getSqlType() != Types.BOOLEAN && p.getSqlType() != Types.BIT)
                    v = ((Boolean) v) ? 1 : 0;
                values.add(new Param(p.getName(), p.getSqlType(), v));
            }
        }
        return execute(new QueryRequest(request.getStatement(), request.getBatchSize()), values, executionMode);
    }
}
