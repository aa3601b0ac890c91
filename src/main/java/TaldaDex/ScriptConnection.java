package TaldaDex;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * Connection that discovers schema information and runs requests through the
 * system script files found in the script folder or in the script store.
 */
public class ScriptConnection extends ScriptConnectionBase
{
    public static final String NEVER = "Never";
    public static final String ON_USE = "OnUse";
    public static final String ON_START = "OnStart";
    private static String[] columnPropertyNames;
    private boolean generatingSchemas = false;

    /**
     * Initialize instance of this class.
     *
     * @param context   Supporting context information.
     * @param options   Controls on how functionality will operate.
     */
    public ScriptConnection(ConnectionContext context, ConnectionOptions options) {
        super(context, options);
    }

    @Override
    public boolean getAutoCommit() throws Exception {
        String scriptFile = "sys_transaction.rsd";

        // The script may come from the script folder or the script store. If neither has it, the
        // call goes to the delegate. Without a delegate, autocommit is reported as true.
        if (!ByteCodec.fileExists(ByteCodec.combinePath(context.getScriptFolder(), scriptFile))
                && !getStore().exists(scriptFile)) {
            if (delegate != null)
                return delegate.getAutoCommit();
        }
        else {
            Hashtable params = new Hashtable();
            params.put("Verb", "GETAUTOCOMMIT");
            List rows = fetchRows(null, null, 0, ByteCodec.combinePath(context.getScriptFolder(), scriptFile), params, 0, CallType.CALL_TABLE_META);

            if ((rows != null) && (rows.size() > 0))
                return ByteCodec.parseBoolean(((RowMetadata) rows.get(0)).getString("autocommit"), true);
        }

        return true;
    }

    @Override
    public void setAutoCommit(boolean autoCommit) throws Exception {
        String scriptFile = "sys_transaction.rsd";

        // Without the script and without a delegate, the setting is silently ignored.
        if (!ByteCodec.fileExists(ByteCodec.combinePath(context.getScriptFolder(), scriptFile))
                && !getStore().exists(scriptFile)) {
            if (delegate != null)
                delegate.setAutoCommit(autoCommit);
        }
        else {
            Hashtable params = new Hashtable();
            params.put("Verb", "SETAUTOCOMMIT");
            params.put("AutoCommit", autoCommit ? "true" : "false");
            fetchRows(null, null, 0, ByteCodec.combinePath(context.getScriptFolder(), scriptFile), params, 0, CallType.CALL_TABLE_META);
        }
    }

    @Override
    public void clearWarnings() throws Exception {
    }

    @Override
    public void beginTransaction() throws Exception {
        String scriptFile = "sys_transaction.rsd";

        // Without the transaction script and without a delegate, begin, commit and rollback do
        // nothing.
        if (!ByteCodec.fileExists(ByteCodec.combinePath(context.getScriptFolder(), scriptFile))
                && !getStore().exists(scriptFile)) {
            if (delegate != null)
                delegate.beginTransaction();
        }
        else {
            Hashtable params = new Hashtable();
            params.put("Verb", "BEGIN");
            fetchRows(null, null, 0, ByteCodec.combinePath(context.getScriptFolder(), scriptFile), params, 0, CallType.CALL_TABLE_META);
        }
    }

    @Override
    public void commit() throws Exception {
        String scriptFile = "sys_transaction.rsd";

        if (!ByteCodec.fileExists(ByteCodec.combinePath(context.getScriptFolder(), scriptFile))
                && !getStore().exists(scriptFile)) {
            if (delegate != null)
                delegate.commit();
        }
        else {
            Hashtable params = new Hashtable();
            params.put("Verb", "COMMIT");
            fetchRows(null, null, 0, ByteCodec.combinePath(context.getScriptFolder(), scriptFile), params, 0, CallType.CALL_TABLE_META);
        }
    }

    @Override
    public void rollback() throws Exception {
        String scriptFile = "sys_transaction.rsd";

        if (!ByteCodec.fileExists(ByteCodec.combinePath(context.getScriptFolder(), scriptFile))
                && !getStore().exists(scriptFile)) {
            if (delegate != null)
                delegate.rollback();
        }
        else {
            Hashtable params = new Hashtable();
            params.put("Verb", "ROLLBACK");
            fetchRows(null, null, 0, ByteCodec.combinePath(context.getScriptFolder(), scriptFile), params, 0, CallType.CALL_TABLE_META);
        }
    }

    @Override
    public int getIsolationLevel() throws Exception {
        if (delegate != null)
            return delegate.getIsolationLevel();

        // Without a delegate, -1 is returned because no level is known.
        return -1;
    }

    @Override
    public void setIsolationLevel(int isolationLevel) throws Exception {
        String scriptFile = "sys_transaction.rsd";

        if (!ByteCodec.fileExists(ByteCodec.combinePath(context.getScriptFolder(), scriptFile))
                && !getStore().exists(scriptFile)) {
            if (delegate != null)
                delegate.setIsolationLevel(isolationLevel);
        }
        else {
            Hashtable params = new Hashtable();
            params.put("Verb", "SETISOLATIONLEVEL");

            // Both -1 and 65536 map to REPEATABLE READ. Any value not listed throws, and only when
            // the transaction script exists.
            switch (isolationLevel) {
                case -1:
                case 65536:
                    params.put("IsolationLevel", "REPEATABLE READ");
                    break;
                case 256:
                    params.put("IsolationLevel", "READ UNCOMMITTED");
                    break;
                case 4096:
                    params.put("IsolationLevel", "READ COMMITTED");
                    break;
                case 1048576:
                    params.put("IsolationLevel", "SERIALIZABLE");
                    break;
                default:
                    throw new ConversionException("ConnectionException", ErrorFactory.localize("Feature is not supported."));
            }

            fetchRows(null, null, 0, ByteCodec.combinePath(context.getScriptFolder(), scriptFile), params, 0, CallType.CALL_TABLE_META);
        }
    }

    /**
     * Get list of database catalogs found for this connection.
     *
     * @return List of catalogs.
     * @throws ConversionException Failed to retrieve information.
     */
    @Override
    public String[] getCatalogs() throws Exception {
        // Catalogs from the delegate come first, followed by those from the script.
        List<String> list = new ArrayList<String>();

        if (delegate != null) {
            String[] sourceList = delegate.getCatalogs();
            //
            if (sourceList != null)
                for (String catalog : sourceList)
                    list.add(catalog);
        }

        String scriptFile = "sys_catalogs.rsd";

        // A missing sys_catalogs.rsd throws even when the delegate already returned catalogs.
        if (!ByteCodec.fileExists(ByteCodec.combinePath(context.getScriptFolder(), scriptFile))
                && !getStore().exists(scriptFile))
            throw ErrorFactory.create("ConnectionException", "Invalid object name '{0}'.", new Object[] { scriptFile });

        List<RowMetadata> rows = fetchRows(null, null, 0, ByteCodec.combinePath(context.getScriptFolder(), scriptFile), null, 0, CallType.CALL_CONNECT);

        if (rows != null) {
            for (RowMetadata row : rows)
                list.add(row.getString("BaseCatalogName"));
        }

        return list.toArray(new String[list.size()]);
    }

    /**
     * Get list of database schemas found for this connection.
     *
     * @param catalog Catalog (or DB database name).
     * @return List of schemas.
     * @throws ConversionException Failed to retrieve information.
     */
    @Override
    public NamedValues[] getSchemas(String catalog) throws Exception {
        List<NamedValues> list = new ArrayList<NamedValues>();

        // Include the schemas of the delegate connection first.
        if (delegate != null) {
            NamedValues[] sourceList = delegate.getSchemas(catalog);
            //
            if (sourceList != null)
                for (NamedValues values : sourceList)
                    list.add(values);
        }

        String scriptFile = "sys_schemas.rsd";

        // A missing sys_schemas.rsd throws even when the delegate already returned schemas.
        if (!ByteCodec.fileExists(ByteCodec.combinePath(context.getScriptFolder(), scriptFile))
                && !getStore().exists(scriptFile))
            throw ErrorFactory.create("ConnectionException", "Invalid object name '{0}'.", new Object[] { scriptFile });

        String path = ByteCodec.combinePath(context.getScriptFolder(), scriptFile);
        Hashtable params = new Hashtable();

        //
        if (catalog != null)
            params.put("CatalogName", catalog);

        List<RowMetadata> rows = fetchRows(null, null, 0, path, params, 0, CallType.CALL_CONNECT);

        if (rows != null) {
            for (RowMetadata row : rows) {
                // Every non-null value of the row is kept as key information for the schema entry.
                Hashtable keyInfo = collectProperties(row);
                list.add(
                        new NamedValues(
                                row.getString("BaseCatalogName"),
                                row.getString("BaseSchemaName"),
                                keyInfo));
            }
        }

        return list.toArray(new NamedValues[list.size()]);
    }

    /**
     * Get collection of all tables.
     *
     * @param catalog       Specific catalog (or NULL).
     * @param schema        Specific schema (or NULL).
     * @param pattern       Table name pattern (or NULL).
     * @return Array of tables.
     * @throws ConversionException Failed fetching columns.
     */
    @Override
    public TableMeta[] getTables(String catalog, String schema, String pattern) throws Exception {
        // A null result means sys_tables.rsd is absent, and only then is the delegate asked. An
        // empty array means the script ran and found nothing, and that array is returned as is.
        TableMeta[] list = fetchTables(catalog, schema, pattern, SchemaObjectType.ST_TABLE);

        // Return the list built from the script.
        if (list != null)
            return list;

        if (delegate != null)
            return delegate.getTables(catalog, schema, pattern);

        return new TableMeta[0];
    }

    /**
     * Get collection of all views.
     *
     * @param catalog       Specific catalog (or NULL).
     * @param schema        Specific schema (or NULL).
     * @param pattern       Table name pattern (or NULL).
     * @return Array of views.
     * @throws ConversionException Failed fetching columns.
     */
    @Override
    public TableMeta[] getViews(String catalog, String schema, String pattern) throws Exception {
        // Same rule as for tables: the delegate is consulted only when sys_views.rsd is absent.
        TableMeta[] list = fetchTables(catalog, schema, pattern, SchemaObjectType.ST_VIEW);

        // Return the list built from the script.
        if (list != null)
            return list;

        if (delegate != null)
            return delegate.getViews(catalog, schema, pattern);

        return new TableMeta[0];
    }

    /**
     * Get collection of all columns for specified table.
     *
     * @param catalog Specific catalog (or NULL).
     * @param schema  Specific schema (or NULL).
     * @param table   Table name.
     * @return Array of columns.
     * @throws ConversionException Failed fetching columns.
     */
    @Override
    public ColumnDefinition[] getColumns(String catalog, String schema, String table) throws Exception {
        // The delegate supplies columns only when the column script is absent; a script that
        // returns no rows still yields an empty array.
        ColumnDefinition[] list = fetchColumns(catalog, schema, table);

        // Fetch original column list from source connection.
        if ((null == list) && (delegate != null))
            list = delegate.getColumns(catalog, schema, table);

        // Avoid re-entrant schema generation.
        if (!generatingSchemas) {
            try {
                this.generatingSchemas = true;
                // Schema files are generated only when GenerateSchemaFiles is OnUse
                // (case-insensitive) and the internal _ignore_generateschemafiles switch is not
                // set.
                String source = context.getString("GenerateSchemaFiles");
                boolean ignoreDefSchemaFile = context.getBoolean("_ignore_generateschemafiles", false);

                if (ByteCodec.equalsIgnoreCase(ON_USE, source) && (!ignoreDefSchemaFile)) {
                    // With no table name the columns may span many tables, so a file is generated
                    // per distinct table. With a name, only that table gets one, even when the
                    // column list is null.
                    if (table == null) {
                        String currentCat = null;
                        String currentSchema = null;
                        String currentTable = null;

                        // Generate a schema file for each distinct table found in the column list.
                        if (list != null)
                            for (ColumnDefinition c : list) {
                                // Only consecutive rows are compared, so each run of columns for
                                // one table produces one schema file. This relies on the column
                                // list being grouped by table; a table that shows up again later,
                                // after another table, gets its file generated a second time.
                                if (ByteCodec.equalsNullSafe(currentTable, c.getTable()) && ByteCodec.equalsNullSafe(currentSchema, c.getSchema()) && ByteCodec.equalsNullSafe(currentCat, c.getCatalog()))
                                    continue;

                                generateSchemaFile(c.getCatalog(), c.getSchema(), c.getTable());
                                //
                                currentCat = c.getCatalog();
                                currentSchema = c.getSchema();
                                currentTable = c.getTable();
                            }
                    }
                    else
                        generateSchemaFile(catalog, schema, table);
                }
            }
            finally {
                this.generatingSchemas = false;
            }
        }

        if (list != null)
            return list;

        return new ColumnDefinition[0];
    }

    /**
     * Get collection of all indexes for specified table.
     *
     * @param catalog Specific catalog (or NULL).
     * @param schema  Specific schema (or NULL).
     * @param table   Table name (or NULL).
     * @return Array of indexes.
     * @throws ConversionException Failed fetching indexes.
     */
    @Override
    public IndexDefinition[] getIndexes(String catalog, String schema, String table) throws Exception {
        List<IndexDefinition> list = new ArrayList<IndexDefinition>();
        String scriptFile = "sys_indexes.rsd";

        //
        if (!ByteCodec.fileExists(ByteCodec.combinePath(context.getScriptFolder(), scriptFile))
                && !getStore().exists(scriptFile))
            throw new FeatureNotSupportedException("Get_indexes is not supported.");

        String path = ByteCodec.combinePath(context.getScriptFolder(), scriptFile);
        Hashtable params = new Hashtable();

        //
        if (catalog != null)
            params.put("CatalogName", catalog);

        if (schema != null)
            params.put("SchemaName", schema);

        if (table != null)
            params.put("TableName", table);

        List<RowMetadata> rows;

        try {
            rows = fetchRows(null, null, 0, path, params, 0, CallType.CALL_TABLE_META);
        }
        catch (ConversionException f) {
            boolean caseErrorSpecialHandling = context.getBoolean(ConfigKey.CaseSensitive, false);

            // Give a user friendly message for a case error.
            if (caseErrorSpecialHandling && ByteCodec.equalsNullSafe("404", f.getCode())) {
                // The hint is added only for code 404 and only when CaseSensitive is on. The
                // original exception is kept as the cause.
                String m = f.getMessage() + "\r\n" +
                        "Hint: {0} identifiers are case-sensitive. Please make sure that the catalog, schema, table and procedure names are spelled in the correct case.";

                throw ErrorFactory.create(f.getCode(), m, f, new Object[] { DriverInfo.PRODUCT });
            }

            //
            throw f;
        }

        boolean multiSchema = context.getFlag(ConfigKey.SupportsMultipleSchemas);
        boolean multiCatalog = context.getFlag(ConfigKey.SupportsMultipleCatalogs);

        // Number of columns seen so far per index name.
        Hashtable indexCounts = new Hashtable();

        for (RowMetadata r : rows) {
            // The defaults are reloaded for every row, so a row without BaseCatalogName or
            // BaseSchemaName gets the connection default rather than the previous row's value.
            String dc = context.getDefaultCatalog();
            String ds = context.getDefaultSchema();

            //
            if (multiSchema || multiCatalog) {
                if (r.getString("BaseCatalogName") != null)
                    dc = r.getString("BaseCatalogName");

                if (multiSchema && (r.getString("BaseSchemaName") != null))
                    ds = r.getString("BaseSchemaName");
            }

            //
            if (r.getString("TableName") != null)
                table = r.getString("TableName");

            String cn = r.getString("ColumnName");
            String indexName = r.getString("IndexName");
            // A missing or unparseable IndexType falls back to 3.
            int indexType = ByteCodec.parseInt(r.getString("IndexType"), 3);
            boolean isKey = ByteCodec.parseBoolean(r.getString("IsKey"), false);
            boolean unique = ByteCodec.parseBoolean(r.getString("IsUnique"), false);

            // Name unnamed indexes after their column.
            if (ByteCodec.isNullOrEmpty(indexName))
                indexName = cn + "_Index";

            int ordinal;

            // This counts the rows seen per index name, so a two-column index named pk gets counts
            // 1 and 2 in row order.
            if (indexCounts.containsKey(indexName))
                ordinal = ((Integer) indexCounts.get(indexName)).intValue() + 1;
            else
                ordinal = 1;

            indexCounts.put(indexName, ordinal);
            list.add(new IndexDefinition(normalizeCatalog(dc), normalizeSchema(ds), table, indexName, cn, unique, isKey, indexType, "A", ordinal, new Hashtable()));
        }

        //
        return list.toArray(new IndexDefinition[list.size()]);
    }

    /**
     * Builds the column definitions from the rows of a column script.
     *
     * @param table         Table name.
     * @param list          List of column rows.
     * @param hideColumns   TRUE to include hidden columns (placed at the end).
     * @return List of columns.
     * @throws ConversionException Building the columns failed.
     */
    ColumnDefinition[] buildColumns(String table, List<? extends RowMetadata> list, boolean hideColumns) throws ConversionException {
        List<ColumnDefinition> columnsList = new ArrayList<ColumnDefinition>();
        List<ColumnDefinition> hiddenList = new ArrayList<ColumnDefinition>();
        int ai = 0;
        boolean multiSchema = context.getFlag(ConfigKey.SupportsMultipleSchemas);
        boolean multiCatalog = context.getFlag(ConfigKey.SupportsMultipleCatalogs);
        boolean useCsForMissingSchema = context.getBoolean("Normalizeschema", false);

        // Load defaults.
        String dc = context.getDefaultCatalog();
        String ds = context.getDefaultSchema();

        for (int i = 0; i < list.size(); i++) {
            RowMetadata meta = list.get(i);
            String dname = meta.getString("DataTypeName");
            // DataTypeName is preferred; SystemDataType is used only when DataTypeName is null or
            // empty.
            String type = normalizeType(ByteCodec.isNullOrEmpty(dname) ? meta.getString("SystemDataType") : dname);
            String refs = meta.getString("References");
            boolean foreignKey = !ByteCodec.isNullOrEmpty(refs);
            boolean primaryKeyPart = ByteCodec.parseBoolean(meta.getString("IsKey"), false);
            boolean ownedByDb = ByteCodec.parseBoolean(meta.getString("IsReadOnly"), false);
            boolean dbGenerated = ByteCodec.parseBoolean(meta.getString("IsDBGenerated"), false);
            boolean autoInc = ByteCodec.parseBoolean(meta.getString("IsAutoIncrement"), false);
            String scale = meta.getString("NumericScale");

            // 1st fall-back.
            if (scale == null)
                scale = meta.getString("NumericScale");

            // 2nd fall-back.
            if (scale == null)
               scale = meta.getString("decimal_digits");

            // 3rd fall-back.
            if (scale == null)
                scale = meta.getString("scale");

            // Normalize type related information based on type and lengths.
            int nType = DateConstants.typeCode(type);
            // The array holds precision, size and scale, the order the constructor below takes them. Key and foreign-key columns
            // are flagged so their lengths can be treated differently.
            int[] stats = DateConstants.precision(context, nType, meta.getString("ColumnSize"), scale, primaryKeyPart || foreignKey);
            int size = stats[0];
            int nScale = stats[1];
            int precision = stats[2];
            String null_ok = meta.getString("IsNullable");

            // 4th fall-back.
            if (null_ok == null)
                null_ok = meta.getString("is_nullable");

            // When IsNullable is missing, key columns default to not nullable and all other
            // columns to nullable.
            boolean nullable = ByteCodec.parseBoolean(null_ok, !primaryKeyPart);
            String tn;

            // With a single catalog and schema, the requested table name is used and any TableName
            // in the row is ignored for tn.
            if (!(multiSchema || multiCatalog))
                tn = table;
            else {
                // Normalize name for table.
                tn = meta.getString("TableName");

                if (ByteCodec.isNullOrEmpty(tn))
                    tn = table;
            }

            //
            boolean dboGenerated = ByteCodec.parseBoolean(meta.getString("IsOwnedByDB"), primaryKeyPart && ownedByDb);
            boolean hidden = ByteCodec.parseBoolean(meta.getString("IsHidden"), false);

            // Scan for hidden columns used as tool for Normalizing schema.
            if (!hidden && useCsForMissingSchema) {
                String normalized = meta.getString("Normalized");

                if (!ByteCodec.isNullOrEmpty(normalized))
                    hidden = !ByteCodec.parseBoolean(normalized, true);
            }

            // Skip hidden columns as needed.
            if (!hideColumns && hidden)
                continue;

            // Normalize name for column.
            String cn = meta.getString("ColumnName");

            //
            if (multiSchema || multiCatalog) {
                // Unlike the index listing, dc and ds are not reset per row. A row without
                // BaseCatalogName or BaseSchemaName keeps the value of the last row that had one.
                if (meta.getString("BaseCatalogName") != null)
                    dc = meta.getString("BaseCatalogName");

                if (multiSchema && (meta.getString("BaseSchemaName") != null))
                    ds = meta.getString("BaseSchemaName");
            }

            //
            if (meta.getString("TableName") != null)
                table = meta.getString("TableName");

            //
            if (meta.getString("ColumnName") != null)
                cn = meta.getString("ColumnName");

            // Apply case conversion as required.
            if (context.isUpperCaseNames()) {
                if (cn != null) cn = cn.toUpperCase();
                if (tn != null) tn.toUpperCase();
            }

            //
            int position = hidden ? 0 : ai++;
            int category = DateConstants.typeCategory(type);
            String description = meta.getString("Description");

            //
            initColumnNames();
            List<String> props = getPropertyList(meta, columnPropertyNames);

            if (hidden) {
                hiddenList.add(new ColumnDefinition(
                        0,
                        dc,
                        ds,
                        table,
                        cn,
                        nType,
                        category,
                        size,
                        nScale,
                        precision,
                        dbGenerated,
                        dboGenerated,
                        hidden,
                        nullable,
                        ownedByDb,
                        primaryKeyPart,
                        autoInc,
                        description,
                        refs,
                        props));
            }
            else {
                // Add column the refined collection.
                columnsList.add(
                        new ColumnDefinition(
                                position,
                                dc,
                                ds,
                                table,
                                cn,
                                nType,
                                category,
                                size,
                                nScale,
                                precision,
                                dbGenerated,
                                dboGenerated,
                                hidden,
                                nullable,
                                ownedByDb,
                                primaryKeyPart,
                                autoInc,
                                description,
                                refs,
                                props));
            }
        }

        // Hidden columns are placed after the visible ones.
        for (ColumnDefinition c : hiddenList) {
            // Rebuilds each hidden column with the next position after the last visible one, so
            // positions stay contiguous.
            columnsList.add(
                    ColumnDefinition.withPosition(c,
                            ai++,
                            c.getCatalog(),
                            c.getSchema(),
                            c.getTable(),
                            c.getColumnName(),
                            c.getDataType(),
                            c.getSqlType(),
                            c.getSize(),
                            c.getScale(),
                            c.getPrecision(),
                            c.isDbGenerated(),
                            c.isOwnedByDb(),
                            c.isNullable(),
                            c.isReadOnly(),
                            c.isKey(),
                            c.isAutoIncrement(),
                            c.getDescription(),
                            c.getReferences(),
                            c.getProperties(),
                            c.getOrdinal(),
                            c.getExtendedInfo()));
        }

        //
        return  columnsList.toArray(new ColumnDefinition[columnsList.size()]);
    }

    /**
     * Retrieve all columns from a table.
     *
     * @param catalog  Specific catalog (or NULL).
     * @param schema   Specific schema (or NULL).
     * @param table    Table name.
     * @return Array of columns.
     * @throws ConversionException Failed fetching columns.
     */
    private ColumnDefinition[] fetchColumns(String catalog, String schema, String table) throws Exception {
        List<RowMetadata> list = new ArrayList<RowMetadata>();
        String scriptFile = "sys_tablecolumns.rsd";

        //
        if (!ByteCodec.fileExists(ByteCodec.combinePath(context.getScriptFolder(), scriptFile))
                && !getStore().exists(scriptFile))
            return null;

        String path = ByteCodec.combinePath(context.getScriptFolder(), scriptFile);
        Hashtable params = new Hashtable();

        //
        if (table != null)
            params.put("TableName", table);

        if ((catalog != null))
            params.put("CatalogName", catalog);

        if ((schema != null))
            params.put("SchemaName", schema);

        //
        if ((list.size() == 0) && !context.skipLookup()) {
            try {
                list = fetchRows(null, null, 0, path, params, 0, CallType.CALL_TABLE_META);
            }
            catch (ConversionException f) {
                boolean caseErrorSpecialHandling = context.getBoolean(ConfigKey.CaseSensitive, false);

                // Give a user friendly message for a case error.
                if (caseErrorSpecialHandling && ByteCodec.equalsNullSafe("404", f.getCode())) {
                    String m = f.getMessage() + "\r\n" +
                            "Hint: {0} identifiers are case-sensitive. Please make sure that the catalog, schema, table and procedure names are spelled in the correct case.";

                    throw ErrorFactory.create(f.getCode(), m, f, new Object[] { DriverInfo.PRODUCT });
                }

                //
                throw f;
            }
        }

        //
        return buildColumns(table, list, true);
    }

    /**
     * Retrieve all tables/views from a connection.
     *
     * @param catalog  Specific catalog (or NULL).
     * @param schema   Specific schema (or NULL).
     * @param table    Name of target table.
     * @param kind     TABLE or VIEW.
     * @return The tables (or NULL).
     * @throws ConversionException Failed fetching columns.
     */
    private TableMeta[] fetchTables(String catalog, String schema, String table, SchemaObjectType kind) throws Exception {
        String scriptFile;
        String type;

        // Choose entry point based on result type (VIEW or TABLE);
        if (kind == SchemaObjectType.ST_VIEW) {
            scriptFile = "sys_views.rsd";
            type = "VIEW";
        }
        else {
            scriptFile = "sys_tables.rsd";
            type = "TABLE";
        }

        // Validate presence of table and views script file.
        if (!ByteCodec.fileExists(ByteCodec.combinePath(context.getScriptFolder(), scriptFile))
                && !getStore().exists(scriptFile))
            return null;

        //
        String path = ByteCodec.combinePath(context.getScriptFolder(), scriptFile);
        Hashtable params = new Hashtable();

        //
        if (catalog != null)
            params.put("CatalogName", catalog);

        if (schema != null)
            params.put("SchemaName", schema);

        if (table != null)
            params.put("TableName", table);

        List<RowMetadata> list = null;
        List<TableMeta> refined = new ArrayList<TableMeta>();

        //
        if ((list == null) || (list.size() < 1)) {
            try {
                list = fetchRows(null, null, 0, path, params, 0, CallType.CALL_TABLE_META);
            }
            catch (ConversionException f) {
                boolean caseErrorSpecialHandling = context.getBoolean(ConfigKey.CaseSensitive, false);

                // Give a user friendly message for a case error.
                if (caseErrorSpecialHandling && ByteCodec.equalsNullSafe("404", f.getCode())) {
                    String m = f.getMessage() + "\r\n" +
                            "Hint: {0} identifiers are case-sensitive. Please make sure that the catalog, schema, table and procedure names are spelled in the correct case.";

                    throw ErrorFactory.create(f.getCode(), m, f, new Object[] { DriverInfo.PRODUCT });
                }

                //
                throw f;
            }
        }

        // Tables for which SupportGetDeleted is forced off.
        Hashtable skipTables = new Hashtable();

        // Add values from the ReplicationSkipGetDeleted default.
        for (String s : DriverDefaults.defaults.getStringArray(ConfigKey.ReplicationSkipGetDeleted, new String[0]))
            skipTables.put(s.toLowerCase(), true);

        //
        for (RowMetadata r : list) {
            String dc = r.getString("BaseCatalogName");
            String ds = r.getString("BaseSchemaName");
            String tn = r.getString("TableName");
            String description = r.getString("Description");
            boolean hidden = ByteCodec.parseBoolean(r.getString("IsHidden"), false);

            //
            boolean instance = (catalog == null) || (dc == null) || catalog.equalsIgnoreCase(dc);
            instance = instance && ((schema == null) || (ds == null) || schema.equalsIgnoreCase(ds));

            //
            if (instance) {
                boolean deleted = ByteCodec.parseBoolean(r.getString("SupportGetDeleted"), true);

                // The skip-list keys are lower-cased, so a table matches regardless of case and
                // always reports SupportGetDeleted as false. Every other table defaults to true
                // when the row does not say.
                if (deleted && skipTables.containsKey(ByteCodec.toLowerKey(tn)))
                    deleted = false;

                //
                r.setValue("SupportGetDeleted", deleted ? "true" : "false");

                //
                List<String> props = getPropertyList(r, null);
                refined.add(new TableMeta(normalizeCatalog(dc), normalizeSchema(ds), tn, type, null, description, hidden, props));
            }
        }

        //
        return refined.toArray(new TableMeta[refined.size()]);
    }

    /**
     * Determine the table kind from the list of methods in a script.
     *
     * @param typeName Comma separated list of methods.
     * @return Table kind.
     * @throws ConversionException Invalid method found.
     */
    private static SchemaObjectType parseTableType(String typeName) throws ConversionException {
        Vector<String> hash = new Vector<String>();

        // Treat missing methods as views.
        if ((null == typeName) || (typeName == ""))
            return SchemaObjectType.ST_VIEW;

        //
        if (!typeName.contains(",")) {
            // Return well-known type associated with name.
            if (typeName.equalsIgnoreCase("GET"))
                return SchemaObjectType.ST_VIEW;

            throw ErrorFactory.create("ConnectionException", "Invalid method {0} found in the script.", new Object[] { typeName });
        }

        // Split elements and list methods.
        String[] aryType = ByteCodec.split(typeName, true, ", ");

        for (String s : aryType)
            hash.add(s.toUpperCase());

        // Detect GET followed by other methods.
        if (hash.contains("GET")) {
            if (hash.size() > 1)
                return SchemaObjectType.ST_TABLE;
            else
                return SchemaObjectType.ST_VIEW;
        }

        // Throw exception for invalid type.
        throw ErrorFactory.create("ConnectionException", "Invalid method {0} found in the script.", new Object[] { typeName });
    }

    /**
     * Return the last part of a period (.) delimited string, including the period.
     *
     * @param text Delimited text.
     * @return Suffix (or NULL).
     */
    private static String getLastDotSuffix(String text) {
        if (text == null)
            return null;

        int p = text.lastIndexOf('.');

        if (p == -1)
            return "";

        // For example, "a.b.rsd" gives ".rsd". Text with no period gives "", and null gives null.
        return text.substring(p, text.length());
    }

    /**
     * Return the last part of a period (.) delimited string in lower case.
     *
     * @param s Delimited text.
     * @return Suffix (or NULL).
     */
    private static String getLastDotSuffixLower(String s) {
        String text = null;
        text = getLastDotSuffix(s);

        if (text != null)
            text = text.toLowerCase();

        return text;
    }

    /**
     * Build list of column property/attribute names.
     */
    private static void initColumnNames() {
        if (columnPropertyNames == null) {
            columnPropertyNames = new String[]{
                    "IsKey",
                    "IsReadOnly",
                    "IsDBGenerated",
                    "IsAutoIncrement",
                    "NumericScale",
                    "ColumnSize",
                    "IsNullable",
                    "TableName",
                    "IsOwnedByDB",
                    "IsHidden",
                    "ColumnName",
                    "BaseCatalogName",
                    "BaseSchemaName",
                    "Description",
                    "References",
                    "DataTypeName"
                    ,
                    "decimal_digits"
                    ,"scale"
            };
        }
    }

    /**
     * Generate the schema file associated with a table. Normalization of input
     * is NOT required.
     *
     * @param catalog   Catalog associated with table.
     * @param schema    Schema associated with table.
     * @param table     Table name.
     */
    private void generateSchemaFile(String catalog, String schema, String table) throws ConversionException {
        String rsbFile = "CreateSchema";
        // The generated file is named after the table in the script folder; for example, table
        // Orders becomes Orders.rsd.
        String rsdFile = table + "." + "rsd";

        // Nothing to do when the schema comes from the script info.
        try
        {
            // A failure while resolving the schema source is ignored, so generation still runs
            // when the source cannot be determined.
            if (DateConstants.resolveSource(context.getScriptFolder(), getStore(), table) == SchemaSource.FROM_SCRIPTINFO)
                return;
        }
        catch (Exception e) {}

        //
        Hashtable params = new Hashtable();
        String fileNameParam = "FileName";

        //
        params.put("TableName", table);
        params.put(fileNameParam, ByteCodec.combinePath(context.getScriptFolder(), rsdFile));

        // An empty schema or catalog is replaced by the connection's configured value, but only
        // when multiple schemas or catalogs are supported. Otherwise no SchemaName or CatalogName
        // parameter is sent.
        if (context.getFlag(ConfigKey.SupportsMultipleSchemas)) {
            if (ByteCodec.isNullOrEmpty(schema))
                schema = context.getString("schema");

            params.put("SchemaName", schema);
        }

        if (context.getFlag(ConfigKey.SupportsMultipleCatalogs)) {
            if (ByteCodec.isNullOrEmpty(catalog))
                catalog = context.getString("catalog");

            params.put("CatalogName", catalog);
        }

        //
        try {
            // Generate copy of schema RSD.
            guard.enter();
            fetchRows(null, null, 0, rsbFile + "." + "rsb", params, 1, CallType.CALL_TABLE_DATA);
        }
        catch (Exception f) {
            context.logMessage(ByteCodec.messageOf(f), 0);
        }
        finally {
            guard.exit();
        }
    }

    /**
     * Generate the schema files of all tables and views.
     *
     * @param catalog   Catalog associated with table.
     * @param schema    Schema associated with table.
     * @throws ConversionException
     */
    private void generateSchemaFiles(String catalog, String schema) throws ConversionException {
        // Starts from empty arrays so that a failed listing, which is only logged, leaves nothing
        // to generate.
        TableMeta[] tables = new TableMeta[0];
        TableMeta[] views = new TableMeta[0];

        //
        try {
            tables = context.getTables(catalog, schema, null);
        }
        catch (Exception e) {
            context.logException(e, 0);
        }

        //
        try {
            views = context.getViews(catalog, schema, null);
        }
        catch (Exception e) {
            context.logException(e, 0);
        }

        // Generate a schema file for all tables and views.
        for (int i = 0; i < tables.length; i++) {
            TableMeta t = tables[i];

            // Only entries whose type is TABLE, or VIEW in the loop below, get a schema file; any
            // other type is ignored.
            if (ByteCodec.equalsIgnoreCase("TABLE", t.getType()))
                generateSchemaFile(t.getCatalog(), t.getSchema(), t.getName());
        }

        //
        for (int i = 0; i < views.length; i++) {
            TableMeta v = views[i];

            if (ByteCodec.equalsIgnoreCase("VIEW", v.getType()))
                generateSchemaFile(v.getCatalog(), v.getSchema(), v.getName());
        }
    }

    /**
     * Retrieve list of procedures from a connection.
     *
     * @param catalog       Specific a catalog (or NULL).
     * @param schema        Specific a schema (or NULL).
     * @param procedure     Procedure name.
     * @return Array of procedures.
     * @throws ConversionException Failed fetching columns.
     */
    @Override
    public ProcedureDefinition[] getProcedures(String catalog, String schema, String procedure) throws Exception {
        List<ProcedureDefinition> list = new ArrayList<ProcedureDefinition>();
        String scriptFile = "sys_sps.rsd";

        // Create list of procedures from SP static scripts (if any).
        if (ByteCodec.fileExists(ByteCodec.combinePath(context.getScriptFolder(), scriptFile))
                || getStore().exists(scriptFile)) {
            String path = ByteCodec.combinePath(context.getScriptFolder(), scriptFile);
            Hashtable params = new Hashtable();

            //
            if (catalog != null)
                params.put("CatalogName", catalog);

            if (schema != null)
                params.put("SchemaName", schema);

            if (procedure != null)
                params.put("ProcedureName", procedure);

            List<RowMetadata> rows = null;

            try {
                rows = fetchRows(null, null, 0, path, params, 0, CallType.CALL_TABLE_META);
            }
            catch (ConversionException f) {
                boolean caseErrorSpecialHandling = context.getBoolean(ConfigKey.CaseSensitive, false);

                // Give a user friendly message for a case error.
                if (caseErrorSpecialHandling && ByteCodec.equalsNullSafe("404", f.getCode())) {
                    String m = f.getMessage() + "\r\n" +
                            "Hint: {0} identifiers are case-sensitive. Please make sure that the catalog, schema, table and procedure names are spelled in the correct case.";

                    throw ErrorFactory.create(f.getCode(), m, f, new Object[]{DriverInfo.PRODUCT});
                }

                //
                throw f;
            }

            //
            for (RowMetadata r : rows) {
                String dc = r.getString("BaseCatalogName");
                String ds = r.getString("BaseSchemaName");
                String pn = r.getString("ProcedureName");
                String pt = r.getString("ProcedureType");

                // Force the type to procedure if it is not set/available in schema file.
                if (ByteCodec.isNullOrEmpty(pt))
                    pt = "PROCEDURE";

                // Get procedure description.
                String description = r.getString("Description");

                //
                boolean instance = (catalog == null) || (dc == null) || catalog.equalsIgnoreCase(dc);
                instance = instance && ((schema == null) || (ds == null) || schema.equalsIgnoreCase(ds));

                // Retain the procedure
                if (instance) {
                    List<String> props = getPropertyList(r, null);
                    list.add(new ProcedureDefinition(normalizeCatalog(dc), normalizeSchema(ds), pn, pt, description, props));
                }
            }
        }

        // Add the procedures of the delegate connection.
        if (delegate != null) {
            ProcedureDefinition[] sourceList = delegate.getProcedures(catalog, schema, procedure);
            //
            if (sourceList != null)
                for (ProcedureDefinition definition : sourceList)
                    list.add(definition);
        }

        //
        return list.toArray(new ProcedureDefinition[list.size()]);
    }

    /**
     * Copy the non-null values of a row into a hash table.
     *
     * @param row Resultset row object.
     * @return Values keyed by column name.
     */
    private static Hashtable collectProperties(RowMetadata row) throws ConversionException {
        Hashtable table = new Hashtable();
        //
        for (String column : row.getKeys()) {
            //
            if (row.getValue(column, 0) != null)
                table.put(column, row.getValue(column, 0));
        }

        return table;
    }

    /**
     * Collect the members of a row as a list of name/value pairs.
     *
     * @param row       Resultset row object.
     * @param skipNames List of names that are compared but not excluded (optional).
     * @return The row data (or NULL when the row is empty).
     * @throws ConversionException Failed returning property list.
     */
    private static List<String> getPropertyList(RowMetadata row, String[] skipNames) throws ConversionException {
        List<String> list = null;

        if (row.isMap()) {
            HashMap map = row.getMap();

            //
            if (map.size() > 0) {
                // The list alternates name and value, hence twice the capacity. Null values are
                // left out, and the method returns null rather than an empty list when the row has
                // no entries.
                list = new ArrayList<String>(map.size() * 2);

                for (Object k : map.keySet()) {
                    // The name list is checked but no name is excluded.
                    if (skipNames != null)
                        for (int i = 0; i < skipNames.length; i++) {
                            if (ByteCodec.equalsNullSafe(skipNames[i], (String) k)) {
                            }
                        }

                    final String value = row.getValue((String) k, 0);

                    //
                    if (value != null) {
                        list.add((String) k);
                        list.add(value);
                    }
                }
            }
        }
        else {
            String[] keys = row.getKeys();

            if (keys.length > 0) {
                list = new ArrayList<String>(keys.length * 2);

                for (String key : keys) {
                    // The name list is checked but no name is excluded.
                    if (skipNames != null)
                        for (int i = 0; i < skipNames.length; i++) {
                            if (ByteCodec.equalsNullSafe(skipNames[i], key)) {
                            }
                        }

                    //
                    final String value = row.getValue(key, 0);

                    //
                    if (value != null) {
                        list.add(key);
                        list.add(value);
                    }
                }
            }
        }

        //
        return list;
    }

    /**
     * Retrieve list of procedure parameters in resultset.
     *
     * @param catalog       Specific a catalog (or NULL).
     * @param schema        Specific a schema (or NULL).
     * @param procedure     Procedure name.
     * @return Array of parameters.
     * @throws ConversionException Failed fetching columns.
     */
    @Override
    public ProcParamInfo[] getProcedureColumns(String catalog, String schema, String procedure) throws Exception {
        boolean spparamsExists = true;
        List<RowMetadata> list;
        String spparamsFile = "sys_spparams.rsd";

        if (!ByteCodec.fileExists(ByteCodec.combinePath(context.getScriptFolder(), spparamsFile))
                && !getStore().exists(spparamsFile))
            spparamsExists = false;

        // Only when sys_spparams.rsd is present is the script used, and the delegate is then never
        // asked. The delegate is consulted only when the script is absent.
        if (spparamsExists) {
            Hashtable params = new Hashtable();

            Telemetry.getInstance().put("description", "Stored procedure listing from sys script.");

            String path = ByteCodec.combinePath(context.getScriptFolder(), spparamsFile);

            //
            if (procedure != null)
                params.put("ProcedureName", procedure);

            //
            if (catalog != null)
                params.put("CatalogName", catalog);

            if (schema != null)
                params.put("SchemaName", schema);

            //
            try {
                list = fetchRows(null, null, 0, path, params, 0, CallType.CALL_TABLE_META);
            }
            catch (ConversionException f) {
                boolean caseErrorSpecialHandling = context.getBoolean(ConfigKey.CaseSensitive, false);

                // Give a user friendly message for a case error.
                if (caseErrorSpecialHandling && ByteCodec.equalsNullSafe("404", f.getCode())) {
                    String m = f.getMessage() + "\r\n" +
                            "Hint: {0} identifiers are case-sensitive. Please make sure that the catalog, schema, table and procedure names are spelled in the correct case.";

                    throw ErrorFactory.create(f.getCode(), m, f, new Object[]{DriverInfo.PRODUCT});
                }

                //
                throw f;
            }

            //
            int ai = 0;
            List<ProcParamInfo> parameters = new ArrayList<ProcParamInfo>();

            //
            for (RowMetadata r : list) {
                String dc = r.getString("BaseCatalogName");
                String ds = r.getString("BaseSchemaName");
                String pn = r.getString("ProcedureName");

                // Skip rows without a procedure name.
                if (ByteCodec.isNullOrEmpty(pn))
                    continue;

                //
                String pm = r.getString("ParameterName");

                // Load parameter information.
                String direction = r.getString("Direction");
                String dname = r.getString("DataTypeName");
                String length = r.getString("ColumnSize");

                //
                if (ByteCodec.isNullOrEmpty(length))
                    length = "2000";

                // Get parameter information.
                String scale = r.getString("NumericScale");
                String description = r.getString("Description");
                boolean required = ByteCodec.parseBoolean(r.getString("IsRequired"), false);

                //
                List<String> props = getPropertyList(r, null);

                //
                parameters.add(DateConstants.newParameter(
                        normalizeCatalog(dc),
                        normalizeSchema(ds),
                        pn,
                        pm,
                        direction,
                        required,
                        dname,
                        length,
                        scale,
                        description,
                        ai++,
                        props));
            }

            //
            ProcParamInfo[] buffer = parameters.toArray(new ProcParamInfo[parameters.size()]);

            //
            return buffer;
        }

        if (delegate != null)
            return delegate.getProcedureColumns(catalog, schema, procedure);

        return new ProcParamInfo[0];
    }

    /**
     * Execute a request: CREATE/DROP/ALTER TABLE or a call through the data/call scripts.
     *
     * @param request Contains statement to be parsed and analyzed.
     * @param handler Resultset receiver sink.
     * @param flags   Operation options.
     * @return Execution result (or NULL).
     */
    @Override
    public CacheResult execute(QueryRequest request, ResultHandler handler, int flags) throws Exception {
        CacheResult result = null;
        SqlStatement s = request.getStatement();

        // Apply the datetime format unless the flag is set.
        if (!ExecuteFlags.isFlagSet(flags))
            {
                // The default datetime pattern is used when no SourceDatetimeStringFormat is
                // configured.
                String datePattern = DriverDefaults.defaults.getString(ConfigKey.SourceDatetimeStringFormat, "yyyy-MM-dd'T'HH:mm:ss.fffzzz");
                ReaderSupport.apply(s, handler, datePattern);
            }

        // Create a table.
        if (s.getCreate() != null)
            result = createTable(request);

        //
        else if (s.getDrop() != null)
            result = dropTable(request);

        //
        else if (s.getAlter() != null)
            result = alterTable(request);

        else {
            //
            int commandType = request.getMode();

            //
            String tableName = normalizeTable(s, commandType);

            // Strip quotes when found.
            if (Quoting.isQuoted(tableName))
                tableName = DateConstants.unquote(tableName);

            String localScriptPath;

            //
            boolean useDataScript = (commandType == 1) && !s.isDirect();

            // Choose the script associated with command.
            if (useDataScript)
                localScriptPath = ByteCodec.combinePath(context.getScriptFolder(), "sys_data.rsd");
            else
                localScriptPath = ByteCodec.combinePath(context.getScriptFolder(), "sys_call.rsd");

            //
            Hashtable p = null;

            // Native API does not need to be parsed.
            if (ReaderSupport.isNative(context, request))
                p = new Hashtable();

            else {
                ParamBuilder buffer = new ParamBuilder(context);
                p = buffer.build(request, handler);
            }

            //
            if (p != null)
                p.put("Table", tableName);

            //
            result = super.executeRequest(request, handler, flags, localScriptPath, p);

        } // else if

        // Delegate call when supported.
        if (result != null)
            return result;

        //
        if (delegate != null) {
            result = delegate.execute(request, handler, flags);
        }

        return result;
    }

    /**
     * Test the connection through the configured test operation or the connect script.
     */
    @Override
    public void testConnection() throws Exception {
        // The delegate is tested first; if it throws, the own test never runs.
        if (delegate != null)
            delegate.testConnection();

        Class testClass = (Class) context.getObject(ConfigKey.TestConnectionOp);
        TestOperation operation = testClass == null ? null : (TestOperation) ByteCodec.newInstance(testClass);

        // A configured test operation takes precedence over sys_connect.rsd. Without either one,
        // an error with code 600 is thrown.
        if (operation != null)
            getEngine().createSession((CommandContext) null, (CommandListener) null).run(operation);
        else {
            String scriptFile = "sys_connect.rsd";

            if (!ByteCodec.fileExists(ByteCodec.combinePath(context.getScriptFolder(), scriptFile))
                    && !getStore().exists(scriptFile))
                throw ErrorFactory.create("600", "This provider does not support testing connections.", new Object[0]);

            fetchRows(null, null, 0, ByteCodec.combinePath(context.getScriptFolder(), scriptFile), null, 0, CallType.CALL_CONNECT);
        }
    }

    /**
     * Open the connection and generate schema files when configured to do so on start.
     */
    @Override
    public void open() throws Exception {
        if (delegate != null)
            delegate.open();

        // The connect script runs on open only when connection pooling is on, and it is skipped
        // silently if absent.
        if (context.getFlag(ConfigKey.UseConnectionPooling)) {
            String scriptFile = "sys_connect.rsd";

            if (ByteCodec.fileExists(ByteCodec.combinePath(context.getScriptFolder(), scriptFile))
                    || getStore().exists(scriptFile))
                fetchRows(null, null, 0, ByteCodec.combinePath(context.getScriptFolder(), scriptFile), null, 0, CallType.CALL_CONNECT);
        }

        // Avoid re-entrant schema generation.
        if (!generatingSchemas) {
            try {
                this.generatingSchemas = true;
                String source = context.getString("GenerateSchemaFiles");
                boolean ignoreDefSchemaFile = context.getBoolean("_ignore_generateschemafiles", false);

                // Schema files for every table and view are generated on open only when
                // GenerateSchemaFiles is OnStart.
                if (ByteCodec.equalsIgnoreCase(ON_START, source) && (!ignoreDefSchemaFile))
                    generateSchemaFiles(null, null);
            }
            finally {
                this.generatingSchemas = false;
            }
        }
    }

    /**
     * Close the connection; failures of the disconnect script are only logged.
     */
    @Override
    public void close() throws Exception {
        // A failing delegate close propagates and skips the disconnect script. Failures of the
        // disconnect script itself are only logged.
        if (delegate != null)
            delegate.close();

        try {
            String scriptFile = "sys_disconnect.rsd";

            if (ByteCodec.fileExists(ByteCodec.combinePath(context.getScriptFolder(), scriptFile))
                    || getStore().exists(scriptFile))
                fetchRows(null, null, 0, ByteCodec.combinePath(context.getScriptFolder(), scriptFile), new Hashtable(), 0, CallType.CALL_DISCONNECT);
        }
        catch (Exception e) {
            context.logMessage(ExceptionFormatter.format(e), 0);
        }
    }

    /**
     * Helper method to execute request hook.
     *
     * @param request   Original request.
     * @param handler   Resultset receiver sink.
     * @param flags     Operation options.
     * @param sysFile   System script/file.
     * @param array     Array of columns and values.
     * @return Execution result.
     */
    @Override
    protected CacheResult executeRequest(QueryRequest request, ResultHandler handler, int flags, String sysFile, Hashtable array) throws Exception {
        return  super.executeRequest(request, handler, flags, sysFile, array);
    }

    /**
     * Create a table that is based on script file within the script folder.
     *
     * @param request Request remoting object.
     * @throws ConversionException Failed while attempting to perform CREATE TABLE.
     */
    private DdlResult createTable(QueryRequest request) throws Exception {
        SqlStatement statement  = request.getStatement();
        String sysFile          = "sys_tables.rsd";
        String localScriptPath  = ByteCodec.combinePath(context.getScriptFolder(), sysFile);

        //
        File file = new File(localScriptPath);
        boolean createTableAllowed = file.exists()
                || getStore().exists(sysFile);

        if (!createTableAllowed)
            return null;

        CreateRequest createRequest  = statement.getCreate();
        Hashtable params = new Hashtable();

        //
        params.put("table", createRequest.getTableName());
        params.put("query", statement.getQueryText());
        putColumnParams(params, createRequest.getColumns(), false);
        boolean hasCommand = false;

        // A configured create command skips both the methods check and the existence check.
        if (context.hasCommand("create"))
            hasCommand = true;

        if (!hasCommand) {
            RowMetadata meta = loadScriptInfo(sysFile, true).get(0);
            String methods = meta.getString("info:methods");

            //checking POST for CreateTable
            if ((methods == null) || !methods.toLowerCase().contains("post"))
                throw ErrorFactory.create("ExecuteException", "The query cannot be executed: [CREATE TABLE] is not supported.", new Object[0]);

            // Test if TABLE exists.
            if (context.findTable(null, null, createRequest.getTableName()).count() > 0) {
                if (createRequest.isIfNotExists())
                    return new NoOpResult();

                throw ErrorFactory.create("ExecuteException", "The table [{0}] already exists.", new Object[] { createRequest.getTableName() });
            }
        }

        // Make the call and ignore results.
        fetchRows(new QueryRequest(statement, 1, null, null), null, 0, sysFile, params, 1, CallType.CALL_TABLE_DATA);

        return new RowCountResult(0);
    }

    /**
     * Drop an existing table that is based on script file within the script folder.
     *
     * @param request Request remoting object.
     * @throws ConversionException Failed while attempting to perform DROP TABLE.
     */
    private DdlResult dropTable(QueryRequest request) throws Exception {
        SqlStatement statement  = request.getStatement();
        String sysFile          = "sys_tables.rsd";
        String localScriptPath  = ByteCodec.combinePath(context.getScriptFolder(), sysFile);

        //
        File file = new File(localScriptPath);
        boolean dropTableAllowed = file.exists()
                || getStore().exists(sysFile);

        if (!dropTableAllowed)
            return null;

        DropRequest dropRequest    = statement.getDrop();
        Hashtable params = new Hashtable();

        //
        params.put("table", dropRequest.getTableName());
        //
        params.put("query", statement.getQueryText());
        boolean hasCommand = false;

        if (context.hasCommand("drop"))
            hasCommand = true;

        if (!hasCommand) {
            RowMetadata meta = loadScriptInfo(sysFile, true).get(0);
            String methods = meta.getString("info:methods");

            // DROP TABLE requires "delete" among the methods, tested case-insensitively as a
            // substring.
            if ((methods == null) || !methods.toLowerCase().contains("delete"))
                throw ErrorFactory.create("ExecuteException", "The query cannot be executed: [DROP TABLE] is not supported.", new Object[0]);

            // Test if TABLE exists.
            QueryDefinition def = dropRequest.getQuery();

            if (context.findTable(def.getCatalog(), def.getSchema(), def.getTableName()).count() <= 0) {
                // IF EXISTS turns a missing table into a no-op instead of an error.
                if (dropRequest.isIfExists()) {
                    return new NoOpResult();
                }
                else
                    throw ErrorFactory.create("ExecuteException", "The table [{0}] does not exist.", new Object[] { dropRequest.getTableName() });
            }
        }
        // Make the call and ignore results.
        fetchRows(new QueryRequest(statement, 1, null, null), null, 0, sysFile, params, 3, CallType.CALL_TABLE_DATA);

        return new RowCountResult(0);
    }

    /**
     * Alter an existing table that is based on script file within the script folder.
     *
     * @param request Request remoting object.
     * @throws ConversionException Failed while attempting to perform ALTER TABLE
     */
    private DdlResult alterTable(QueryRequest request) throws Exception {
        SqlStatement statement  = request.getStatement();
        String sysFile          = "sys_tables.rsd";
        String localScriptPath  = ByteCodec.combinePath(context.getScriptFolder(), sysFile);

        //
        File file = new File(localScriptPath);
        boolean alterTableAllowed = file.exists()
                || getStore().exists(sysFile);

        if (!alterTableAllowed)
            return null;

        AlterRequest alterRequest   = statement.getAlter();
        Hashtable params = new Hashtable();

        //
        params.put("table", alterRequest.getTableName());
        //
        params.put("query", statement.getQueryText());

        ScriptAlterSpec spec = alterRequest.getSpec();

        // Actions other than the three listed send no alteroption parameter.
        switch (spec.getAction()) {
            case ALTER_COLUMN:
                params.put("alteroption", "ALTER COLUMN");
                break;
            case DROP_COLUMN:
                params.put("alteroption", "DROP COLUMN");
                break;
            case ADD_COLUMN:
                params.put("alteroption", "ADD COLUMN");
                break;
            default:
                break;
        }

        putColumnParams(params, spec.getColumns(), spec.getAction() == AlterAction.DROP_COLUMN);
        boolean hasCommand = false;

        if (context.hasCommand("alter"))
            hasCommand = true;

        if (!hasCommand) {
            RowMetadata meta = loadScriptInfo(sysFile, true).get(0);
            String methods = meta.getString("info:methods");

            // ALTER TABLE requires "merge" among the methods, tested case-insensitively as a
            // substring.
            if ((methods == null) || !methods.toLowerCase().contains("merge"))
                throw ErrorFactory.create("ExecuteException", "The query cannot be executed: [ALTER TABLE] is not supported.", new Object[0]);

            // Test if TABLE exists.
            QueryDefinition def = alterRequest.getQuery();

            if (context.findTable(def.getCatalog(), def.getSchema(), def.getTableName()).count() <= 0) {
                if (alterRequest.isIfExists()) {
                    return new NoOpResult();
                }
                else
                    throw ErrorFactory.create("ExecuteException", "The table [{0}] does not exist.", new Object[] { alterRequest.getTableName() });
            }
        }

        // Make the call and ignore results.
        fetchRows(new QueryRequest(statement, 1, null, null), null, 0, sysFile, params, 2, CallType.CALL_TABLE_DATA);

        return new RowCountResult(0);
    }

    /**
     * Put column params from ALTER/CREATE TABLE into table params.
     *
     * @param tableParams   Target table params.
     * @param specs         Column specifications (or NULL).
     * @param isDropColumn  TRUE for ALTER TABLE ... DROP COLUMN.
     * @throws ConversionException
     */
    private static void putColumnParams(Hashtable tableParams, ColumnSpecs<DdlColumnSpec> specs, boolean isDropColumn) throws ConversionException {
        // With null specs, no column parameters are added at all.
        if (specs != null) {
            //
            ArrayList columnName = new ArrayList();
            ArrayList dataType = new ArrayList();
            ArrayList rsbDataType = new ArrayList();
            ArrayList isKey = new ArrayList();
            ArrayList actualSize = new ArrayList();
            ArrayList scale = new ArrayList();
            ArrayList isNullable = new ArrayList();
            ArrayList defaultValue = new ArrayList();
            ArrayList autoInc = new ArrayList();

            // The lists are parallel, so index i in every list describes the same column. Entries
            // can be null where the spec field is null.
            for (DdlColumnSpec spec : specs) {
                //
                columnName.add(spec.name);
                dataType.add(spec.dataType);
                rsbDataType.add(spec.rsbDataType);
                isKey.add(spec.isKey ? "true" : "false");
                actualSize.add(spec.columnSize);
                scale.add(spec.scale);
                isNullable.add(spec.isNullable ? "true" : "false");
                defaultValue.add(spec.columnDefault);
                autoInc.add(spec.autoIncrement);
            }

            //
            tableParams.put("columnname", columnName);
            tableParams.put("datatype", dataType);
            tableParams.put("rsbdatatype", rsbDataType);
            tableParams.put("iskey", isKey);
            tableParams.put("columnsize", actualSize);
            tableParams.put("scale", scale);
            tableParams.put("isnullable", isNullable);
            tableParams.put("columndefault", defaultValue);
            tableParams.put("autoincrement", autoInc);
        }
    }
}
