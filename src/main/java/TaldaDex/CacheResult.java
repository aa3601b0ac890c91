package TaldaDex;

import java.math.BigDecimal;
import java.sql.Types;

/**
 * The rows a command produced: a cursor over rows of column values, with the columns'
 * definitions. Implementations give the row movement and raw values; the typed reads, counts and
 * positioning below are built on them.
 */
public interface CacheResult {
    boolean previous() throws Exception;

    boolean next() throws Exception;

    /**
     * Moves to the row of that index; -1 goes back before the first row.
     */
    boolean moveTo(int row) throws Exception;

    void close() throws Exception;

    ColumnDefinition[] getColumns() throws Exception;

    Object getValue(int col) throws Exception;

    Object getValueAt(int row, int col) throws Exception;

    int getColumnCount();

    int getRowCount() throws Exception;

    void setContext(CacheContext cctx);

    /**
     * Rows changed by the command, or -1 when it returned rows.
     */
    default int getUpdateCount() throws Exception {
        return -1;
    }

    default boolean hasNext() throws Exception {
        return next();
    }

    default boolean hasRow() throws Exception {
        return getRowCount() > 0;
    }

    default boolean absolute(int row) throws Exception {
        return moveTo(row);
    }

    default void beforeFirst() throws Exception {
        moveTo(-1);
    }

    default ColumnDefinition[] getColumnDefinitions() throws Exception {
        return getColumns();
    }

    default ColumnDefinition[] getMetadata() throws Exception {
        return getColumns();
    }

    default void setListener(ResultSetListener listener) {
    }

    /**
     * The value of the current row's column converted to a java.sql.Types type.
     */
    default Object getValue(int col, int sqlType) throws Exception {
        return convertTo(getValue(col), sqlType);
    }

    default Object getValueAs(int col, int sqlType) throws Exception {
        return convertTo(getValue(col), sqlType);
    }

    default Object getObject(int col, int sqlType) throws Exception {
        return convertTo(getValue(col), sqlType);
    }

    static Object convertTo(Object value, int sqlType) throws Exception {
        if (value == null)
            return null;
        switch (sqlType) {
            case Types.CHAR:
            case Types.VARCHAR:
            case Types.LONGVARCHAR:
            case Types.NCHAR:
            case Types.NVARCHAR:
            case Types.LONGNVARCHAR:
                return (value instanceof DateValue) ? ((DateValue) value).toString() : String.valueOf(value);
            case Types.BIT:
            case Types.BOOLEAN:
                if (value instanceof Boolean)
                    return value;
                if (value instanceof Number)
                    return ((Number) value).intValue() != 0;
                return Boolean.valueOf(String.valueOf(value).trim());
            case Types.TINYINT:
            case Types.SMALLINT:
            case Types.INTEGER:
                return (value instanceof Number) ? Integer.valueOf(((Number) value).intValue()) : Integer.valueOf(String.valueOf(value).trim());
            case Types.BIGINT:
                return (value instanceof Number) ? Long.valueOf(((Number) value).longValue()) : Long.valueOf(String.valueOf(value).trim());
            case Types.REAL:
            case Types.FLOAT:
            case Types.DOUBLE:
                return (value instanceof Number) ? Double.valueOf(((Number) value).doubleValue()) : Double.valueOf(String.valueOf(value).trim());
            case Types.DECIMAL:
            case Types.NUMERIC:
                return (value instanceof BigDecimal) ? value : new BigDecimal(String.valueOf(value).trim());
            default:
                return value;
        }
    }
}
