package TaldaDex;

/**
 * Sizes of cache columns by type.
 */
final class TypeMapper {
    private TypeMapper() {
    }

    /**
     * The display size of a column of the JDBC type with that precision.
     */
    public static int resolveSize(int type, int precision) {
        return SqlTypes.displaySize(type, precision);
    }

    /**
     * The SQL type name a cache database table column of the JDBC type is created with.
     */
    public static String toTypeName(int type) {
        switch (type) {
            case java.sql.Types.BIT:
            case java.sql.Types.BOOLEAN:
                return "BOOLEAN";
            case java.sql.Types.TINYINT:
            case java.sql.Types.SMALLINT:
                return "SMALLINT";
            case java.sql.Types.INTEGER:
                return "INTEGER";
            case java.sql.Types.BIGINT:
                return "BIGINT";
            case java.sql.Types.REAL:
            case java.sql.Types.FLOAT:
            case java.sql.Types.DOUBLE:
                return "DOUBLE";
            case java.sql.Types.DECIMAL:
            case java.sql.Types.NUMERIC:
                return "DECIMAL";
            case java.sql.Types.DATE:
                return "DATE";
            case java.sql.Types.TIME:
                return "TIME";
            case java.sql.Types.TIMESTAMP:
                return "TIMESTAMP";
            case java.sql.Types.BINARY:
            case java.sql.Types.VARBINARY:
            case java.sql.Types.LONGVARBINARY:
            case java.sql.Types.BLOB:
                return "BLOB";
            default:
                return "VARCHAR";
        }
    }
}
