package TaldaDex;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Column-metadata helpers of the system tables: builds column definitions from the driver's type
 * names ("string", "int", "boolean", ...), reads the PseudoColumns setting and normalizes table
 * names; also holds the default "zero date" of time values.
 */
public final class DateConstants
{
    /** Date part of a time value when none is given: 0001-01-01, i.e. tick 0. */
    public static final long defaultZeroDate = 0L;

    private DateConstants()
    {
    }

    /**
     * The java.sql.Types code of a driver type name: string, tinyint, short, int, long, float,
     * double, decimal, boolean, datetime/timestamp, date, time, uuid, binary; other names are
     * strings.
     */
    public static int typeCodeOf(String typeName)
    {
        String t = typeName == null ? "" : typeName.trim().toLowerCase();
        switch (t)
        {
            case "tinyint": return Types.TINYINT;
            case "short": case "smallint": return Types.SMALLINT;
            case "int": case "integer": return Types.INTEGER;
            case "long": case "bigint": return Types.BIGINT;
            case "float": return Types.REAL;
            case "double": case "real": return Types.DOUBLE;
            case "decimal": case "numeric": return Types.DECIMAL;
            case "bool": case "boolean": case "bit": return Types.BOOLEAN;
            case "datetime": case "timestamp": return Types.TIMESTAMP;
            case "date": return Types.DATE;
            case "time": return Types.TIME;
            case "uuid": case "guid": return SqlTypes.UUID;
            case "binary": case "varbinary": return Types.VARBINARY;
            default: return Types.VARCHAR;
        }
    }

    /**
     * A system-table column.
     *
     * @param size         the column size as text ("255")
     * @param typeName     the driver type name, see typeCodeOf
     * @param defaultValue stored as the "DefaultValue" property when not null
     * @param format       stored as the "Format" property when not empty
     * @param extendedInfo name/value list of further properties (may be null)
     */
    public static ColumnDefinition createColumn(String catalog, String schema, String table, String column,
            String size, int ordinal, String typeName, boolean key, boolean nullable, String defaultValue,
            String description, String reference, String format, boolean readOnly, List<?> extendedInfo,
            boolean autoIncrement)
    {
        return createColumnWithInfo(catalog, schema, table, column, size, ordinal, typeName, key, nullable,
            defaultValue, description, reference, format, readOnly, extendedInfo, autoIncrement, false, null,
            null);
    }

    /**
     * As createColumn, with hidden and a table of further properties (e.g. IsPseudoColumn=true).
     */
    public static ColumnDefinition createColumnWithInfo(String catalog, String schema, String table,
            String column, String size, int ordinal, String typeName, boolean key, boolean nullable,
            String defaultValue, String description, String reference, String format, boolean readOnly,
            List<?> extendedInfo, boolean autoIncrement, boolean hidden, String baseColumnName,
            Map<String, String> info)
    {
        Hashtable<String, String> props = new Hashtable<String, String>();
        props.put("SystemDataType", typeName);
        if (defaultValue != null)
            props.put("DefaultValue", defaultValue);
        if (!Strings.isNullOrEmpty(format))
            props.put("Format", format);
        if (extendedInfo != null)
        {
            for (int i = 0; i + 1 < extendedInfo.size(); i += 2)
            {
                Object v = extendedInfo.get(i + 1);
                if (extendedInfo.get(i) != null && v != null)
                    props.put(extendedInfo.get(i).toString(), v.toString());
            }
        }
        if (info != null)
            props.putAll(info);
        int dataType = typeCodeOf(typeName);
        int length = Strings.toInt(size, SqlTypes.defaultLength(dataType));
        return new ColumnDefinition(ordinal, catalog, schema, table, table, column,
            baseColumnName == null ? column : baseColumnName, typeName, dataType, length, length, 0, 10,
            autoIncrement, readOnly, hidden, nullable, false, key, !Strings.isNullOrEmpty(reference), false,
            false, description, reference, props);
    }

    /**
     * {size, scale, radix} of a discovered column of the JDBC type: a declared size wins, else the
     * connection's DefaultColumnSize (strings), DefaultDecimalPrecision/DefaultDecimalScale
     * (decimals) or DefaultTimestampScale (timestamps), else the type's default; a key string
     * column is capped at MaxKeyColumnSize. Radix is 10 for numbers and 0 otherwise. The nested
     * path of a flattened field (subType) does not change the sizes.
     */
    public static int[] sizesFor(ConnectionContext context, int type, String subType, String declaredSize,
            boolean key)
    {
        int size = SqlTypes.defaultLength(type);
        int scale = SqlTypes.defaultScale(type);
        boolean character = SqlTypes.isCharacter(type);
        if (type == Types.DECIMAL || type == Types.NUMERIC)
        {
            size = setting(context, "DefaultDecimalPrecision", size);
            scale = setting(context, "DefaultDecimalScale", scale);
        }
        else if (type == Types.TIMESTAMP)
        {
            scale = setting(context, "DefaultTimestampScale", scale);
        }
        else if (character)
        {
            size = setting(context, "DefaultColumnSize", size);
        }
        if (!Strings.isBlank(declaredSize))
            size = Strings.toInt(declaredSize, size);
        if (key && character)
        {
            int max = setting(context, "MaxKeyColumnSize", -1);
            if (max > 0 && size > max)
                size = max;
        }
        return new int[] { size, scale, SqlTypes.isSigned(type) ? 10 : 0 };
    }

    private static int setting(ConnectionContext context, String name, int defaultValue)
    {
        String value = context == null ? null : context.getProperty(name);
        return Strings.toInt(value, defaultValue);
    }

    /**
     * Columns from the attr rows of a script's info block (name, xs:type, columnsize,
     * description, key, readonly, required and other:* cells, which become properties). The
     * table, catalog and schema are left empty for the caller to fill.
     */
    public static ColumnSet toColumnSet(List<ItemWriter> rows, BaseConnection connection)
    {
        ColumnSet result = new ColumnSet();
        int ordinal = 0;
        for (ItemWriter row : rows)
        {
            String name = row.get("name");
            if (Strings.isBlank(name))
                continue;
            String typeName = Strings.valueOrDefault(row.get("xs:type"), "string");
            boolean key = Strings.toBoolean(row.get("key"), false);
            int[] sizes = sizesFor(connection, typeCodeOf(typeName), null, row.get("columnsize"), key);
            Hashtable<String, String> info = new Hashtable<String, String>();
            for (String cell : row.getNames())
            {
                String value = row.get(cell);
                if (cell.startsWith("other:") && value != null)
                    info.put(cell, value);
            }
            result.add(createColumnWithInfo(null, null, null, name, String.valueOf(sizes[0]), ordinal++, typeName,
                key, !Strings.toBoolean(row.get("required"), false), null, row.get("description"), "", "",
                Strings.toBoolean(row.get("readonly"), false), null, false, false, null, info));
        }
        return result;
    }

    /** A table name without surrounding blanks and one pair of enclosing quotes or brackets. */
    public static String normalizeTableName(String tableName)
    {
        return Strings.normalize(tableName);
    }

    /**
     * The columns the PseudoColumns setting lists for a table. The setting holds Table=Column
     * pairs separated by ',' or ';' ("Orders=Flag,*=Tag"); '*' as table or column stands for any.
     */
    public static List<String> parsePseudoColumns(String setting, String tableName)
    {
        List<String> columns = new ArrayList<String>();
        if (Strings.isBlank(setting))
            return columns;
        for (String item : Strings.splitTokens(setting.replace(';', ','), true, ',', true, false))
        {
            int eq = item.indexOf('=');
            if (eq < 0)
                continue;
            String table = Strings.normalize(item.substring(0, eq));
            String column = Strings.normalize(item.substring(eq + 1));
            if (column.length() > 0
                && (table.equals("*") || (tableName != null && table.equalsIgnoreCase(Strings.normalize(tableName)))))
                columns.add(column);
        }
        return columns;
    }

    /** Whether the list (from parsePseudoColumns) names the column or holds '*'. */
    public static boolean containsColumn(List<?> columns, String columnName)
    {
        if (columns == null)
            return false;
        for (Object c : columns)
        {
            String s = String.valueOf(c);
            if (s.equals("*") || s.equalsIgnoreCase(columnName))
                return true;
        }
        return false;
    }

    /** The java.sql.Types code of a script type name (as typeCodeOf). */
    public static int typeCode(String typeName)
    {
        return typeCodeOf(typeName);
    }

    /**
     * The sub type a script type name gives a column (ColumnDefinition's SubType): the script's
     * type names (string, int, datetime, ...) carry none, so 0.
     */
    public static int typeCategory(String typeName)
    {
        return 0;
    }

    /**
     * {precision, column size, scale} of a script column of the JDBC type, in the order the
     * ColumnDefinition constructor takes them: sizes as sizesFor gives them for the declared
     * column size, the declared scale when there is one; a numeric type's precision is its size.
     */
    public static int[] precision(ScriptContext context, int type, String columnSize, String scale, boolean key)
    {
        int[] sizes = sizesFor(context == null ? null : context.getConnection(), type, null, columnSize, key);
        int s = Strings.isBlank(scale) ? sizes[1] : Strings.toInt(scale.trim(), sizes[1]);
        return new int[] { sizes[0], sizes[0], s };
    }

    /**
     * Where the table's columns come from: its schema file (table.rsd in the folder, or a script
     * of the store) when there is one, else the source.
     */
    public static SchemaSource resolveSource(String folder, ScriptStore store, String table) throws Exception
    {
        String file = table + ".rsd";
        if (!Strings.isNullOrEmpty(folder) && new java.io.File(folder, file).isFile())
            return SchemaSource.FROM_SCRIPTINFO;
        if (store != null && store.exists(file))
            return SchemaSource.FROM_SCRIPTINFO;
        return SchemaSource.FROM_SOURCE;
    }

    /**
     * A procedure parameter as a script (sys_spparams.rsd) lists it: its direction (IN, OUT,
     * INOUT, RETURN or a DatabaseMetaData.procedureColumn* number; IN when not given), whether it
     * is required, its script type name, length and scale as text.
     */
    public static ProcParamInfo newParameter(String catalog, String schema, String procedure, String parameter,
            String direction, boolean required, String typeName, String length, String scale, String description,
            int position, List<?> extendedInfo)
    {
        int mode = java.sql.DatabaseMetaData.procedureColumnIn;
        String d = direction == null ? "" : direction.trim().toUpperCase();
        if (d.equals("OUT") || d.equals("OUTPUT"))
            mode = java.sql.DatabaseMetaData.procedureColumnOut;
        else if (d.equals("INOUT"))
            mode = java.sql.DatabaseMetaData.procedureColumnInOut;
        else if (d.equals("RETURN") || d.equals("RESULT"))
            mode = java.sql.DatabaseMetaData.procedureColumnResult;
        else if (d.matches("\\d+"))
            mode = Integer.parseInt(d);
        String name = Strings.valueOrDefault(typeName, "string");
        int type = typeCodeOf(name);
        int size = Strings.toInt(length, SqlTypes.defaultLength(type));
        return new ProcParamInfo(position, mode, catalog, schema, procedure, parameter, name, type, size, size,
            Strings.toInt(scale, 0), SqlTypes.isSigned(type) ? 10 : 0, !required, description, null, extendedInfo);
    }

    /** A name without one pair of enclosing quotes or brackets. */
    public static String unquote(String name)
    {
        return Strings.normalize(name);
    }

    /** The scale a value of the java.sql.Types type has by default. */
    public static int scaleOf(int type)
    {
        return SqlTypes.defaultScale(type);
    }
}
