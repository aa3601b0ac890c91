package TaldaDex;

import java.sql.JDBCType;
import java.sql.Types;

/**
 * Facts about java.sql.Types codes: the type name, default length and scale, display size,
 * signedness and the Java class of values. UUID is the driver's own code for UUID columns.
 */
public final class SqlTypes {
    public static final int UUID = 66647;

    private SqlTypes() {
    }

    /**
     * The JDBC name of the code, e.g. 12 gives VARCHAR; an unknown code gives OTHER.
     */
    public static String getTypeName(int type) {
        if (type == UUID)
            return "UUID";
        try {
            return JDBCType.valueOf(type).getName();
        } catch (IllegalArgumentException ex) {
            return JDBCType.OTHER.getName();
        }
    }

    public static String nameOf(int type) {
        return getTypeName(type);
    }

    /**
     * Length used when none is given: the digits of a number type, the characters of a date/time
     * text, or 2000 for strings and binary data.
     */
    public static int defaultLength(int type) {
        switch (type) {
            case Types.BIT:
            case Types.BOOLEAN:
                return 1;
            case Types.TINYINT:
                return 3;
            case Types.SMALLINT:
                return 5;
            case Types.INTEGER:
                return 10;
            case Types.BIGINT:
                return 19;
            case Types.REAL:
                return 7;
            case Types.FLOAT:
            case Types.DOUBLE:
                return 15;
            case Types.DECIMAL:
            case Types.NUMERIC:
                return 38;
            case Types.DATE:
                return 10;
            case Types.TIME:
                return 8;
            case Types.TIMESTAMP:
                return 23;
            case UUID:
                return 36;
            default:
                return 2000;
        }
    }

    /**
     * Digits after the point: 3 for timestamps (milliseconds), 0 otherwise.
     */
    public static int defaultScale(int type) {
        return type == Types.TIMESTAMP ? 3 : 0;
    }

    /**
     * Characters needed to show a value of the type, e.g. 11 for INTEGER ("-2147483648") or the
     * length for strings.
     */
    public static int displaySize(int type, int length) {
        switch (type) {
            case Types.BIT:
            case Types.BOOLEAN:
                return 5;
            case Types.TINYINT:
                return 4;
            case Types.SMALLINT:
                return 6;
            case Types.INTEGER:
                return 11;
            case Types.BIGINT:
                return 20;
            case Types.REAL:
                return 14;
            case Types.FLOAT:
            case Types.DOUBLE:
                return 24;
            case Types.DECIMAL:
            case Types.NUMERIC:
                return (length > 0 ? length : defaultLength(type)) + 2;
            case Types.DATE:
            case Types.TIME:
            case Types.TIMESTAMP:
            case UUID:
                return defaultLength(type);
            case Types.BINARY:
            case Types.VARBINARY:
            case Types.LONGVARBINARY:
            case Types.BLOB:
                return (length > 0 ? length : defaultLength(type)) * 2;
            default:
                return length > 0 ? length : defaultLength(type);
        }
    }

    public static boolean isCharacter(int type) {
        switch (type) {
            case Types.CHAR:
            case Types.VARCHAR:
            case Types.LONGVARCHAR:
            case Types.NCHAR:
            case Types.NVARCHAR:
            case Types.LONGNVARCHAR:
            case Types.CLOB:
            case Types.NCLOB:
                return true;
            default:
                return false;
        }
    }

    public static boolean isSigned(int type) {
        switch (type) {
            case Types.TINYINT:
            case Types.SMALLINT:
            case Types.INTEGER:
            case Types.BIGINT:
            case Types.REAL:
            case Types.FLOAT:
            case Types.DOUBLE:
            case Types.DECIMAL:
            case Types.NUMERIC:
                return true;
            default:
                return false;
        }
    }

    /**
     * Name of the Java class of values of the type, as ResultSetMetaData.getColumnClassName gives
     * it.
     */
    public static String getClassName(int type) {
        switch (type) {
            case Types.BIT:
            case Types.BOOLEAN:
                return Boolean.class.getName();
            case Types.TINYINT:
            case Types.SMALLINT:
            case Types.INTEGER:
                return Integer.class.getName();
            case Types.BIGINT:
                return Long.class.getName();
            case Types.REAL:
                return Float.class.getName();
            case Types.FLOAT:
            case Types.DOUBLE:
                return Double.class.getName();
            case Types.DECIMAL:
            case Types.NUMERIC:
                return java.math.BigDecimal.class.getName();
            case Types.DATE:
                return java.sql.Date.class.getName();
            case Types.TIME:
                return java.sql.Time.class.getName();
            case Types.TIMESTAMP:
                return java.sql.Timestamp.class.getName();
            case Types.BINARY:
            case Types.VARBINARY:
            case Types.LONGVARBINARY:
            case Types.BLOB:
                return byte[].class.getName();
            default:
                return String.class.getName();
        }
    }
}
