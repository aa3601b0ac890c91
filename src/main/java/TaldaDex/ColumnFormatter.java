package TaldaDex;

import java.sql.JDBCType;
import java.sql.Types;

/**
 * Writes a DDL column: " name TYPE[(length[, scale])] [NOT NULL]", with a type that the
 * embedded cache databases (Derby, SQLite) both take.
 */
final class ColumnFormatter {
    private ColumnFormatter() {
    }

    public static String format(ColumnInfo2 column, Keyword keyword) {
        StringBuilder sb = new StringBuilder(" ").append(keyword.quote(column.name)).append(' ').append(typeText(column));
        if (!column.nullable)
            sb.append(" NOT NULL");
        return sb.toString();
    }

    /**
     * The SQL type of the column. A JDBC type name is written as the common SQL type for it;
     * any other type name is written as it is.
     */
    public static String typeText(ColumnInfo2 column) {
        int type;
        try {
            type = JDBCType.valueOf(column.typeName.toUpperCase()).getVendorTypeNumber();
        } catch (RuntimeException e) {
            return column.typeName;
        }
        int length = toInt(column.length, 0);
        int scale = toInt(column.scale, 0);
        switch (type) {
            case Types.BIT:
            case Types.BOOLEAN:
                return "BOOLEAN";
            case Types.TINYINT:
            case Types.SMALLINT:
            case Types.INTEGER:
                return "INTEGER";
            case Types.BIGINT:
                return "BIGINT";
            case Types.REAL:
            case Types.FLOAT:
            case Types.DOUBLE:
                return "DOUBLE";
            case Types.DECIMAL:
            case Types.NUMERIC:
                if (length <= 0)
                    return "DOUBLE";
                return "DECIMAL(" + Math.min(Math.max(length, 1), 31) + ", " + Math.min(Math.max(scale, 0), 31) + ")";
            case Types.DATE:
                return "DATE";
            case Types.TIME:
                return "TIME";
            case Types.TIMESTAMP:
            case Types.TIMESTAMP_WITH_TIMEZONE:
                return "TIMESTAMP";
            case Types.BINARY:
            case Types.VARBINARY:
            case Types.LONGVARBINARY:
            case Types.BLOB:
                return "BLOB";
            case Types.LONGVARCHAR:
            case Types.LONGNVARCHAR:
            case Types.CLOB:
            case Types.NCLOB:
                return "CLOB";
            default:
                if (length <= 0)
                    length = SqlTypes.defaultLength(Types.VARCHAR);
                return length > 32672 ? "CLOB" : "VARCHAR(" + length + ")";
        }
    }

    private static int toInt(String text, int defaultValue) {
        try {
            return text == null ? defaultValue : Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
