package TaldaDex;

import java.sql.Types;

/**
 * MySQL type names of JDBC types, as the MySQL server shows columns (DESCRIBE,
 * information_schema.COLUMNS) and procedure parameters (information_schema.PARAMETERS).
 */
final class TypeNames
{
    private TypeNames()
    {
    }

    /**
     * The name of a type of that length (for DECIMAL and NUMERIC, its precision with scale 0).
     */
    static String format(int type, int length, Boolean withLength)
    {
        return format(type, length, 0, withLength);
    }

    /**
     * The name of a column's type: varchar(2000), int, double, decimal(38,2), datetime ... with
     * its size when withLength is true, else the bare name (varchar, decimal).
     */
    static String of(ColumnDefinition c, boolean withLength)
    {
        int type = c.getDataType();
        return format(type, type == Types.DECIMAL || type == Types.NUMERIC ? c.getPrecision() : c.getColumnSize(), c.getScale(), withLength);
    }

    /**
     * Text of no length or of 65536 characters or more is text; booleans are tinyint(1).
     */
    static String format(int type, int length, int scale, boolean withLength)
    {
        String name;
        String size = null;
        switch (type)
        {
        case Types.BIT: case Types.BOOLEAN: name = "tinyint"; size = "1"; break;
        case Types.TINYINT: name = "tinyint"; break;
        case Types.SMALLINT: name = "smallint"; break;
        case Types.INTEGER: name = "int"; break;
        case Types.BIGINT: name = "bigint"; break;
        case Types.REAL: name = "float"; break;
        case Types.FLOAT: case Types.DOUBLE: name = "double"; break;
        case Types.DECIMAL: case Types.NUMERIC: name = "decimal"; size = length + "," + scale; break;
        case Types.DATE: name = "date"; break;
        case Types.TIME: name = "time"; break;
        case Types.TIMESTAMP: case Types.TIMESTAMP_WITH_TIMEZONE: name = "datetime"; break;
        case Types.BINARY: case Types.VARBINARY: case Types.LONGVARBINARY: case Types.BLOB: name = "blob"; break;
        default:
            name = length > 0 && length < 65536 ? "varchar" : "text";
            size = name.equals("varchar") ? String.valueOf(length) : null;
        }
        return withLength && size != null ? name + "(" + size + ")" : name;
    }
}
