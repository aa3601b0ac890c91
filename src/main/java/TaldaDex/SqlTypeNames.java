package TaldaDex;

import java.sql.Types;

/**
 * The driver's type names of java.sql.Types codes ("string", "int", "datetime", ...), the names
 * DateConstants.typeCodeOf reads back.
 */
public final class SqlTypeNames {
    private SqlTypeNames() {
    }

    /**
     * The driver's name of the type code; a code the driver has no type for is an error.
     */
    public static String nameOf(int type) throws ConversionException {
        switch (type) {
            case Types.CHAR:
            case Types.VARCHAR:
            case Types.LONGVARCHAR:
            case Types.NCHAR:
            case Types.NVARCHAR:
            case Types.LONGNVARCHAR:
            case Types.CLOB:
                return "string";
            case Types.TINYINT:
                return "tinyint";
            case Types.SMALLINT:
                return "short";
            case Types.INTEGER:
                return "int";
            case Types.BIGINT:
                return "long";
            case Types.REAL:
            case Types.FLOAT:
                return "float";
            case Types.DOUBLE:
                return "double";
            case Types.DECIMAL:
            case Types.NUMERIC:
                return "decimal";
            case Types.BIT:
            case Types.BOOLEAN:
                return "bool";
            case Types.TIMESTAMP:
                return "datetime";
            case Types.DATE:
                return "date";
            case Types.TIME:
                return "time";
            case SqlTypes.UUID:
                return "uuid";
            case Types.BINARY:
            case Types.VARBINARY:
            case Types.LONGVARBINARY:
            case Types.BLOB:
                return "binary";
            default:
                throw new ConversionException("ConversionException", ErrorFactory.format("The data type [{0}] is not supported.", new Object[] { type }));
        }
    }
}
