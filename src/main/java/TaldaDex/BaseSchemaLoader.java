/*
 * Shared schema discovery for a document-database connection: it lists databases and collections
 * through wire-protocol commands, walks sampled documents as JsonNode trees to count value types
 * per field path, and turns those counts into ColumnDefinition objects. getTables picks one of two
 * listing queries by read mode. collectFields and collectArrayElements recurse through a document
 * and file one ColumnStat per path, built by buildPath, into a ColumnCollector. buildColumns or
 * buildColumnsFromFields then hand each stat to ColumnFactory, which converts the dominant type
 * code with toJdbcType and toSqlTypeName. One ExtendedJsonWriter and one PathRules instance are
 * shared by every visit, and subclasses supply loadColumns.
 */
package TaldaDex;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

abstract class BaseSchemaLoader
{
    public static final String DATASOURCE_TYPE_KEY = "other:datasourcedatatype";
    public static final String BSONPATH_KEY = "other:bsonpath";
    public static final String INDEX_SUFFIX = "_index";
    public static final String PARTITION_ID_KEY = "P_id";
    public static final String ID_KEY = "_id";
    public static final String INTERNAL_TYPE_FIELD = "____INTERNAL_TYPE";
    public static final String SOURCE_COLLECTION_FIELD = "____SOURCE_COLLECTION";
    public static final String SOURCE_VIEW_FIELD = "____SOURCE_VIEW";

    /**
     * Projects the single "name" field of each system.namespaces row; listTablesFromNamespaces
     * reads the value back through this spec's own indexOf lookup, so both sides must agree on the
     * column name.
     */
    private static ColumnSpec NAME_COLUMN = ColumnSpec.of("name", "name");

    protected final MongoConnection connection;
    protected final ConnectionSettings settings;
    protected final String databaseName;

    /**
     * Array flattening rules built from the flattenObjects and flattenArrays settings.
     * collectArrayElements asks it for a rule by array name to decide whether an array stays one
     * column or is split into element columns, and up to what count.
     */
    private final PathRules mappingCache;
    protected SchemaCallback callback;
    /**
     * Single writer reused by every size measurement in collectFields and collectArrayElements; it
     * only runs when columnSizeDetect is set, and each write is read back at once through
     * getResult.
     */
    protected final ExtendedJsonWriter valueFormatter;

    /**
     * Static lists shared by every loader and filled once by the static block; getTables attaches
     * internalFieldNames to each TableMeta, so adding to either list changes every table produced
     * afterwards.
     */
    protected final static ArrayList<String> internalFieldNames = new ArrayList<>();
    protected final static ArrayList<String> sourceViewFieldNames = new ArrayList<>();

    static {
        internalFieldNames.add(INTERNAL_TYPE_FIELD);
        internalFieldNames.add(SOURCE_COLLECTION_FIELD);
        sourceViewFieldNames.add(INTERNAL_TYPE_FIELD);
        sourceViewFieldNames.add(SOURCE_VIEW_FIELD);
    }

    protected BaseSchemaLoader(MongoConnection connection, String databaseName) throws Exception
    {
        this.connection = connection;
        settings = connection.getSettings();
        this.databaseName = databaseName;
        // PathRules receives only the two flag values, not the settings object, so object and
        // array splitting is fixed for this loader's life.
        mappingCache = new PathRules(connection.getSettings().flattenObjects, connection.getSettings().flattenArrays);

        valueFormatter = new ExtendedJsonWriter(settings.strictMode, settings.serializeDateTimeAsUnixTs);
    }

    /**
     * Implemented by subclasses: columns for a collection named by schema and object name, or for
     * an object identified by id.
     */
    protected abstract ColumnDefinition[] loadColumns(String schemaName, String objectName) throws Exception;
    protected abstract ColumnDefinition[] loadColumns (String database, Object id) throws Exception;

    /**
     * Default reports no tables; getTables below does the listing through the server.
     */
    protected TableMeta[] listTables(String database) throws Exception
    {
        return new TableMeta[] { };
    }

    /**
     * Names come from the list-collections command when the read mode is at THRESHOLD level or
     * above, otherwise from a system.namespaces query. Each name becomes a TableMeta of kind
     * "TABLE" whose catalog is this loader's databaseName and whose schema is the database
     * argument. Both helpers report errors through onStatus and return whatever they gathered, so
     * an unreachable server yields an empty array rather than an exception.
     */
    TableMeta[] getTables(String database) throws Exception
    {
        List<String> tableNames;
        if (settings.readMode.level >= ReadMode.THRESHOLD.level)
            tableNames = listTablesViaCommand(database);
        else
            tableNames = listTablesFromNamespaces(database);

        if (tableNames != null)
        {
            TableMeta[] tables = new TableMeta[tableNames.size()];
            for (int i = 0; i < tableNames.size(); i++)
            {
                String tableName = tableNames.get(i);
                tables[i] = new TableMeta(databaseName, database, tableName, "TABLE", null, null,
                        false, internalFieldNames);
            }
            return tables;
        }

        return new TableMeta[] {};
    }

    /**
     * Runs the list-databases command against the admin database and keeps only each entry's name.
     * The projection comes from parsing the fixed SQL text into a ProjectionPlan, so column 0 of
     * every row is the name. Any failure is reported through onStatus and becomes an empty array.
     */
    NamedValues[] getDatabases()
    {
        RequestMessage request = new RequestMessage(WireProtocol.ADMIN_DB,
                WireProtocol.COMMAND_COLLECTION, settings.slaveOk);
        request.numberToReturn = -1;
        request.query = WireProtocol.createListDatabasesCommand();

        SqlStatement ss = SqlStatement.parse("SELECT name FROM [$cmd.databases]");
        TableReference tr = TableReference.fromQuery(new QueryDefinition("$cmd.databases"));
        ProjectionPlan plan = ProjectionPlan.of(ss.getSelectList());

        ProjectStage root = new ProjectStage(settings, tr.qualifiedName, plan.includes, plan.excludes);

        try
        {
            BlockCursor cursor = new BlockCursor(connection, request, root);
            ArrayList<NamedValues> names = new ArrayList<>();

            while (cursor.next())
            {
                String elem = (String)cursor.getColumnValue(0);

                // Null or empty names are dropped, so the result can be shorter than the server's
                // list.
                if (elem != null && elem.length() > 0)
                    names.add(new NamedValues(databaseName, elem, null));
            }

            cursor.close();

            return names.toArray(new NamedValues[0]);
        }
        catch (Exception ex)
        {
            connection.onStatus(Strings.stackTraceOf(ex), 0);
        }

        return new NamedValues[] {};
    }

    /**
     * Reads every namespace row and keeps those of this database. Example for database "shop":
     * "shop.orders" yields "orders", "shop.orders.$_id_" is skipped for containing ".$", and
     * "shopx.a" fails the "shop." prefix test. An error stops the loop, is reported through
     * onStatus, and leaves the names collected so far.
     */
    private List<String> listTablesFromNamespaces(String database)
    {
        RequestMessage request = new RequestMessage(database,
                "system.namespaces", settings.slaveOk);
        ArrayList<String> result = new ArrayList<>();

        try
        {
            // An empty BSON document as the query places no condition on the rows.
            BsonWriter bsonWriter = new BsonWriter(null);
            bsonWriter.startDocument();
            bsonWriter.endDocument();
            request.query = bsonWriter.toByteArray();

            BlockCursor cursor = new BlockCursor(connection, request,
                    new ExchangeContext(settings, NAME_COLUMN));
            String prefix = database + ".";

            while (cursor.next())
            {
                String nsName = (String)cursor.getColumnValue(NAME_COLUMN.indexOf("name"));
                if (!nsName.contains(".$") && nsName.startsWith(prefix))
                    result.add(nsName.substring(nsName.indexOf(".")+1));
            }

            cursor.close();
        }
        catch (Exception ex)
        {
            connection.onStatus(Strings.stackTraceOf(ex), 0);
        }

        return result;
    }

    /**
     * Sends the list-collections command and reads the reply as rows of six values: ok, code,
     * errmsg and cursor.id at positions 0 to 3, then name and type at 4 and 5. sp1 unpacks
     * cursor.firstBatch and sp2 cursor.nextBatch, so entries from both reply shapes come out as
     * uniform rows. Rows whose ok isn't 1 are reported as errors, views are skipped, and every
     * other row contributes its name.
     */
    private List<String> listTablesViaCommand(String database)
    {
        ArrayList<String> result = new ArrayList<>();
        RequestMessage request = new RequestMessage(database,
                WireProtocol.COMMAND_COLLECTION, settings.slaveOk);
        request.query = WireProtocol.createListCollectionsCommand();
        request.numberToReturn = -1;

        try
        {
            ColumnSpec[] ok = ColumnSpec.ofList("ok, code, errmsg, cursor.id", "ok, code, errmsg, cursor.id");
            ColumnSpec first = ColumnSpec.of("cursor.firstBatch", "cursor.firstBatch");
            ColumnSpec next = ColumnSpec.of("cursor.nextBatch", "cursor.nextBatch");
            // The four empty entries keep positions 0 to 3 free for the status fields, which is
            // why getValue reads the name at 4 and the type at 5.
            ColumnSpec[] fields = ColumnSpec.ofList(",,,,name,type", ",,,,name,type");

            ProjectStage sp1 = new ProjectStage(settings, first, fields, ok);
            ProjectStage sp2 = new ProjectStage(settings, next, fields, ok);

            // ok.length-1 is 3, the position of cursor.id in the row.
            RowCursor cursor = new ResultSetCursor(connection, request, sp1, sp2, ok.length-1);

            while (cursor.next())
            {
                if (!isOkAt(cursor, 0))
                    connection.onStatus(ErrorMessages3.format("Error code: [{0}] - \"{1}\".",
                            cursor.getValue(1), cursor.getValue(2)), 0);
                else
                {
                    // A type of "VIEW", in any letter case, is dropped, so only non-view
                    // collections are listed.
                    if (Strings.equalsIgnoreCase("VIEW", ((String)cursor.getValue(5))))
                        continue;

                    result.add((String)cursor.getValue(4));
                }
            }

            cursor.close();
        }
        catch (Exception ex)
        {
            connection.onStatus(Strings.stackTraceOf(ex), 0);
        }

        return result;
    }

    void setCallback(SchemaCallback callback)
    {
        this.callback = callback;
    }

    PrimaryKeyInfo[] listPrimaryKeys(String table)
    {
        return new PrimaryKeyInfo[] {};
    }

    ForeignKeyInfo[] listForeignKeys(String schema, String table)
    {
        return new ForeignKeyInfo[] {};
    }

    /**
     * Converts the value to text (a null becomes "null") and compares it against 0 with
     * Strings.compareNumeric; only a result of exactly 1 counts as success. A ConversionException
     * reaches the caller's catch block.
     */
    protected static boolean isOkAt(RowCursor cursor, int index) throws ConversionException
    {
        int okCode = Strings.compareNumeric(cursor.getValue(index)+"", 0, Utils.defaultLocale);

        return okCode == 1;
    }

    /**
     * True for the "bson:"-prefixed names toSqlTypeName returns for types without a plain SQL
     * name; false for null.
     */
    public static boolean isBsonType(String name)
    {
        return name != null && name.startsWith("bson:");
    }

    // maps a BSON type code to its type name
    protected static String toSqlTypeName(int type)
    {
        switch (type)
        {
            // Code 65535 shares the "string" name with code 2.
            case 2:
            case 65535: return "string";
            case 16: return "integer";
            case 1: return "double";
            // 132 is the slot collectFields counts for binary values of subtype 4; toJdbcType maps
            // it to the custom code 66647.
            case 132: return "UUID";
            case 3: return "bson:Document";
            case 4: return "bson:Array";
            case 255: return "bson:MinKey";
            case 127: return "bson:MaxKey";
            case 6: return "bson:Undefined";
            case 7: return "bson:ObjectId";
            case 8: return "boolean";
            case 9: return "datetime";
            case 19: return "decimal";
            case 10: return "bson:Null";
            case 11: return "bson:Regex";
            case 12: return "bson:DbPointer";
            case 13: return "bson:JSCode";
            case 14: return "bson:Symbol";
            case 15: return "bson:CodeWScope";
            case 18: return "long";
            case 17: return "bson:Timestamp";
            case 5: return "VARBINARY";
        }

        // Any unlisted code gets the same name as code 6.
        return "bson:Undefined";
    }

    // maps a BSON type code to a JDBC type
    protected static int toJdbcType(int type)
    {
        // Unlisted codes and all the bson: types become VARCHAR, so the mapping loses information:
        // code 3 gives VARCHAR, toMetaType(VARCHAR) returns 2, and a document column comes back as
        // string. Codes 9 and 17 both become TIMESTAMP.
        switch (type)
        {
            case 2: return Types.VARCHAR;
            case 16: return Types.INTEGER;
            case 1: return Types.DOUBLE;
            case 3: return Types.VARCHAR;
            case 4: return Types.VARCHAR;
            case 7: return Types.VARCHAR;
            case 8: return Types.BOOLEAN;
            case 9: return Types.TIMESTAMP;
            case 17: return Types.TIMESTAMP;
            case 19: return Types.DECIMAL;
            case 18: return Types.BIGINT;
            // non-standard type code used for UUID columns
            case 132: return 66647;
            case 255:
            case 127:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 6:
            case 15: return Types.VARCHAR;
            case 5: return Types.VARBINARY;
        }

        return Types.VARCHAR;
    }

    // maps a JDBC type to a BSON type code
    protected static int toMetaType(int type)
    {
        // Reverse of toJdbcType for the JDBC types listed: TINYINT, SMALLINT and INTEGER all fold
        // into 16, and DATE, TIME and TIMESTAMP into 9. Any other type, such as CHAR or CLOB,
        // falls back to 2.
        switch (type)
        {
            case Types.TINYINT:
            case Types.INTEGER:
            case Types.SMALLINT: return 16;

            case Types.BIGINT: return 18;

            case Types.VARBINARY:
            case Types.BINARY:
            case Types.BLOB: return 5;

            case Types.DECIMAL: return 19;

            case Types.FLOAT:
            case Types.DOUBLE: return 1;

            case Types.VARCHAR: return 2;

            case Types.BOOLEAN: return 8;

            case Types.DATE:
            case Types.TIME:
            case Types.TIMESTAMP: return 9;
        }

        return 2;
    }

    protected static int toMetaType(String typeName)
    {
        // Name-based overload; gives the same result as fromTypeName.
        return fromTypeName(typeName);
    }

    /**
     * Matches case-insensitively against the names toSqlTypeName produces, plus SQL aliases such
     * as float, real, BIT, int, bigint, int64, date and TIMESTAMP. For each code listed there,
     * fromTypeName(toSqlTypeName(code)) returns the same code, except 65535, which comes back as
     * 2; unrecognised names also give 2.
     */
    protected static int fromTypeName(String typeName)
    {
        if (Strings.equalsIgnoreCase("double", typeName)
                || Strings.equalsIgnoreCase("float", typeName)
                || Strings.equalsIgnoreCase("real", typeName))
            return 1;

        if (Strings.equalsIgnoreCase("decimal", typeName))
            return 19;

        if (Strings.equalsIgnoreCase("string", typeName))
            return 2;

        if (Strings.equalsIgnoreCase("bson:Document", typeName))
            return 3;

        if (Strings.equalsIgnoreCase("bson:Array", typeName))
            return 4;

        if (Strings.equalsIgnoreCase("VARBINARY", typeName))
            return 5;

        if (Strings.equalsIgnoreCase("bson:ObjectId", typeName))
            return 7;

        if (Strings.equalsIgnoreCase("boolean", typeName)
                || Strings.equalsIgnoreCase("BIT", typeName))
            return 8;

        if (Strings.equalsIgnoreCase("datetime", typeName) || Strings.equalsIgnoreCase("date", typeName))
            return 9;

        if (Strings.equalsIgnoreCase("TIMESTAMP", typeName))
            return 9;

        if (Strings.equalsIgnoreCase("bson:Null", typeName))
            return 10;

        if (Strings.equalsIgnoreCase("bson:Regex", typeName))
            return 11;

        if (Strings.equalsIgnoreCase("bson:DbPointer", typeName))
            return 12;

        if (Strings.equalsIgnoreCase("bson:JSCode", typeName))
            return 13;

        if (Strings.equalsIgnoreCase("bson:Symbol", typeName))
            return 14;

        if (Strings.equalsIgnoreCase("bson:CodeWScope", typeName))
            return 15;

        if (Strings.equalsIgnoreCase("int", typeName)
                || Strings.equalsIgnoreCase("integer", typeName))
            return 16;

        if (Strings.equalsIgnoreCase("bson:Timestamp", typeName))
            return 17;

        if (Strings.equalsIgnoreCase("long", typeName)
                || Strings.equalsIgnoreCase("bigint", typeName)
                || Strings.equalsIgnoreCase("int64", typeName))
            return 18;

        if (Strings.equalsIgnoreCase("bson:MinKey", typeName))
            return 255;

        if (Strings.equalsIgnoreCase("bson:MaxKey", typeName))
            return 127;

        if (Strings.equalsIgnoreCase("bson:Undefined", typeName))
            return 6;

        if (Strings.equalsIgnoreCase("UUID", typeName))
            return 132;

        return 2;
    }

    /**
     * Matches the extended-JSON binary form: at least two members, the first named $binary and the
     * second $type, both string-typed (code 2) and in that order. The same members in reverse
     * order are not recognised.
     */
    protected boolean isBinaryWrapper(JsonNode node)
    {
        return node.size() >= 2 && node.get(0).name.equals("$binary") &&
                node.get(0).type == 2 && node.get(1).name.equals("$type")
                && node.get(1).type == 2;
    }

    /**
     * Visits one node and its descendants. A document (code 3) is recursed into when flatten is
     * true, unless it is a binary wrapper, which is counted as a single leaf; an unflattened
     * document is counted as one column. Arrays (code 4) go to collectArrayElements, and
     * everything else records one type count under its path.
     */
    protected void collectFields(ColumnCollector collector, JsonNode node,
            boolean flatten)
    {
        if (3 == node.type)
        {
            // The empty statement lets a binary wrapper drop through to the leaf handling below
            // even when flatten is set.
            if (isBinaryWrapper(node))
                ;
            else if (flatten)
            {
                for (int i = 0; i < node.size(); i++)
                    collectFields(collector, node.get(i), flatten);

                return;
            }
        }
        else if (4 == node.type)
        {
            collectArrayElements(collector, node);
            return;
        }

        String name = buildPath(node, settings.periodsSeparator);
        ColumnStat stats = collector.find(name);

        if (stats == null)
        {
            // isId depends only on the node's own name, so a nested field named _id also counts as
            // an id.
            stats = new ColumnStat(name, ID_KEY.equals(node.name));
            collector.columns.add(stats);
        }

        // Binary subtype 4 is counted in slot 132, and wrapped binaries go to binaryCounts rather
        // than typeCounts. The & 0xFF keeps the index within 0 to 255; a type held as -1, for
        // example, lands in slot 255.
        if (node.type == 5 && node.subtype == 4)
            ++stats.typeCounts[132];
        else if (isBinaryWrapper(node))
            ++stats.binaryCounts[5];
        else
            ++stats.typeCounts[node.type & 0xFF];

        // Keeps the longest written form seen for this path; ColumnFactory.createColumn uses it as
        // the VARCHAR size.
        if (settings.columnSizeDetect)
        {
            valueFormatter.write(node);
            String result = (String)valueFormatter.getResult();
            stats.maxLength = Math.max(stats.maxLength, result.length());
        }
    }

    /**
     * Rules are looked up by the array's own name, not its full path. With no rule or a limit of
     * 0, the whole array is one column counted as code 4. Otherwise elements are visited up to the
     * limit, with -1 meaning all: a limit of 2 on a five-element array visits only elements 0 and
     * 1. Document elements recurse through collectFields using the flattenObjects setting, and
     * other elements are counted under their own path.
     */
    protected void collectArrayElements(ColumnCollector collector, JsonNode arrayNode)
    {
        // Non-array input is ignored.
        if (arrayNode.type != 4)
            return;

        PathRule rule = mappingCache.ruleFor(arrayNode.name);

        if (rule == null || rule.limit == 0)
        {
            String name = buildPath(arrayNode, settings.periodsSeparator);
            ColumnStat stats = collector.find(name);

            if (stats == null)
            {
                stats = new ColumnStat(name, false);
                collector.columns.add(stats);
            }

            ++stats.typeCounts[arrayNode.type & 0xFF];

            if (settings.columnSizeDetect)
            {
                valueFormatter.write(arrayNode);
                String result = (String) valueFormatter.getResult();
                stats.maxLength = Math.max(stats.maxLength, result.length());
            }

            return;
        }

        for (int i = 0; i < arrayNode.size(); i++)
        {
            // a limit of -1 means no limit
            if (rule.limit != -1 && i >= rule.limit)
                break;

            JsonNode elem = arrayNode.get(i);

            if (elem.type == 3)
            {
                collectFields(collector, elem, settings.flattenObjects);
                continue;
            }

            String name = buildPath(elem, settings.periodsSeparator);
            ColumnStat stats = collector.find(name);

            if (stats == null)
            {
                stats = new ColumnStat(name, false);
                collector.columns.add(stats);
            }

            ++stats.typeCounts[elem.type & 0xFF];

            if (settings.columnSizeDetect)
            {
                valueFormatter.write(elem);
                String result = (String)valueFormatter.getResult();
                stats.maxLength = Math.max(stats.maxLength, result.length());
            }
        }
    }

    /**
     * Climbs parent links collecting names until a node is null or unnamed, then joins them root
     * first and escapes each part. With separator ".", a field city inside address under an
     * unnamed root gives "address.city", and a key "a.b" gives "a\.b".
     */
    protected static String buildPath(JsonNode node, String separator)
    {
        StringBuilder builder = new StringBuilder();
        ArrayList<String> parts = new ArrayList<>();
        JsonNode current = node;

        while(current != null && current.name != null)
        {
            parts.add(current.name);
            current = current.parent;
        }

        for(int i = parts.size() - 1; i >= 0; i--)
        {
            if (builder.length() > 0)
                builder.append(separator);

            builder.append(escapeSeparator(parts.get(i), separator));
        }

        return builder.toString();
    }

    /**
     * Null or empty names come back unchanged. Only the first character of the separator is
     * escaped, and the separator must be non-empty or charAt throws. Backslashes are escaped as
     * well, so a literal backslash stays distinct from an escaped separator: "x\y" becomes "x\\y".
     */
    public static String escapeSeparator(String name, String separator)
    {
        if (Strings.isEmpty(name))
            return name;

        char sep = separator.charAt(0);
        StringBuilder builder = new StringBuilder();

        for(int i = 0; i < name.length(); i++)
        {
            char ch = name.charAt(i);

            if (ch == '\\')
                builder.append('\\');
            else if (ch == sep)
                builder.append('\\');

            builder.append(ch);
        }

        return builder.toString();
    }

    /**
     * Builds one column per declared field, in field order. ProjectionField stats are found by
     * path and others by name. A field that no document supplied gets a fresh stat with a single
     * code-2 count, so it is typed from string.
     */
    protected static List<ColumnDefinition> buildColumns(String catalog, String schema,
            FieldList<SchemaField> fields, QueryDefinition source,
            ColumnCollector collector, MongoConnection connection)
    {
        ArrayList<ColumnDefinition> result = new ArrayList<>();

        for (int i = 0; i < fields.size(); i++)
        {
            SchemaField field = fields.get(i);
            String path = field.getPath();
            ColumnStat stats;

            if (field instanceof ProjectionField)
                stats = collector.find(path);
            else
                stats = collector.find(field.getName());

            if (stats == null)
            {
                stats = new ColumnStat(field.getName(), false);
                ++stats.typeCounts[2];
            }

            result.add(ColumnFactory.createColumnFromField(i, catalog, schema,
                    field, source, stats, connection));
        }

        return result;
    }

    /**
     * Builds one column per collected stat in discovery order and takes the table name from
     * collector.sourceName.
     */
    protected static List<ColumnDefinition> buildColumnsFromFields(ColumnCollector collector,
            String catalog, String schema, MongoConnection connection)
    {
        ArrayList<ColumnDefinition> result = new ArrayList<>();

        for (int i = 0; i < collector.columns.size(); i++)
        {
            ColumnStat stats = collector.columns.get(i);
            result.add(ColumnFactory.createColumn(i, catalog, schema, collector.sourceName, stats, connection));
        }

        return result;
    }

    static final ColumnFactory columnFactory = new ColumnFactory();

    /**
     * Converts collected stats into column definitions. In all three builders an enabled
     * typeDetectionScheme forces VARCHAR, while the SystemDataType metadata still records the name
     * of the counted type. sizesFor returns size, scale and radix in that order.
     */
    static class ColumnFactory
    {
        /**
         * The column of a column a statement names (ColumnInfoLoader), typed by its counted type.
         */
        public static ColumnDefinition createColumnFromField(int ordinal, String catalog, String schema,
                SqlExpression field, QueryDefinition sourceQuery, ColumnStats stats, MongoConnection connection)
        {
            int type = connection.getSettings().typeDetectionScheme.isEnabled()
                    ? Types.VARCHAR : BaseSchemaLoader.toJdbcType(stats.dominantType());
            int[] sizes = DateConstants.sizesFor(connection.getClient(), type, null, null, false);
            // Unlike the other builders, this one takes the id flag from the field name and
            // nullability from stats.nullable.
            boolean isId = ID_KEY.equals(field.getName());
            Hashtable<String, String> metadata = new Hashtable<>();
            metadata.put("SystemDataType", BaseSchemaLoader.toSqlTypeName(stats.dominantType()));
            return new ColumnDefinition(ordinal, catalog, schema, sourceQuery.getCollection(), field.getName(),
                    type, sizes[0], sizes[1], sizes[2], false, false, false, stats.nullable, false, isId, false,
                    null, null, metadata);
        }

        public static ColumnDefinition createColumn(int ordinal, String catalog, String schema,
                String name, ColumnStat stats, MongoConnection connection)
        {
            int type = connection.getSettings().typeDetectionScheme.isEnabled()
                    ? Types.VARCHAR : BaseSchemaLoader.toJdbcType(stats.dominantType());
            int[] sizes = DateConstants.sizesFor(connection.getClient(), type, null, null, false);
            int colSize = sizes[0];

            // Example: with size detection on and a longest written value of 37 characters, a
            // VARCHAR column gets size 37 instead of the sizesFor default.
            if (type == Types.VARCHAR && connection.getSettings().columnSizeDetect)
                colSize = stats.maxLength;

            int scale = sizes[1];
            int radix = sizes[2];
            boolean isId = stats.isId;
            // Id columns are reported as not nullable; every other column as nullable.
            boolean nullable = !isId;
            boolean readOnly = false;
            Hashtable<String, String> metadata = new Hashtable<>();
            metadata.put("SystemDataType", BaseSchemaLoader.toSqlTypeName(stats.dominantType()));

            // Any wrapped binary seen turns the column into VARBINARY, overriding even a forced
            // VARCHAR, and records the path of the wrapper's $binary member. For a column photo
            // that path is "photo.$binary".
            if (stats.binaryCounts[5] > 0)
            {
                type = BaseSchemaLoader.toJdbcType(5);
                metadata.put("SystemDataType", BaseSchemaLoader.toSqlTypeName(5));
                metadata.put(BSONPATH_KEY, stats.name + ".$binary");
            }

            return new ColumnDefinition(ordinal, catalog,
                    schema, name, stats.name, type, colSize, scale, radix, false,
                    false, false, nullable, readOnly, isId, false,
                    null, null, metadata);
        }

        public static ColumnDefinition createColumnFromField(int ordinal, String catalog, String schema,
                SchemaField field, QueryDefinition sourceQuery, ColumnStat stats, MongoConnection connection)
        {
            int type = connection.getSettings().typeDetectionScheme.isEnabled()
                    ? Types.VARCHAR : BaseSchemaLoader.toJdbcType(stats.dominantType());
            String subType = null;

            // A nested field's target path is passed to sizesFor as the subtype.
            if (field.getNested() != null && field.getNested().getTarget() != null)
                subType = field.getNested().getTarget().getPath() + "";

            int[] sizes = DateConstants.sizesFor(connection.getClient(), type, subType, null, false);
            int colSize = sizes[0];
            int scale = sizes[1];
            int radix = sizes[2];

            boolean isId = stats.isId;
            boolean nullable = !isId;
            boolean readOnly = false;
            QueryDefinition source = field.getQuery();
            Hashtable<String, String> metadata = new Hashtable<>();
            metadata.put("SystemDataType", BaseSchemaLoader.toSqlTypeName(stats.dominantType()));

            // The field's own query wins; the caller's source query only supplies the database and
            // collection names when the field has none.
            if (source == null)
                source = sourceQuery;

            ColumnProps props = ColumnProps.from(null, metadata);

            return new ColumnDefinitionEx(ordinal, catalog,
                    schema, source.getDatabase(), source.getCollection(),
                    stats.name, field.getPath(), type, 0, colSize, scale, radix,
                    false, false, false, nullable, readOnly, isId,
                    false, null, null, props);
        }
    }
}
