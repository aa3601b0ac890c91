package TaldaDex;

import java.sql.Types;
import java.util.Hashtable;
import java.util.List;

/**
 * A result cursor over rows held in memory: the columns and one Object[] per row (column index
 * from 0). toMetaRow turns a schema-table column into a column definition that keeps its TDS type
 * (properties TdsType and TdsLength), so the server sends it as declared.
 */
final class VectorRowCursor implements ResultCursor
{
    private final ColumnDefinition[] columns;
    private final List<Object[]> rows;
    private int index = -1;

    VectorRowCursor(ColumnDefinition[] columns, List<Object[]> rows)
    {
        this.columns = columns;
        this.rows = rows;
    }

    /**
     * The column definition of a schema-table column.
     */
    public static ColumnDefinition toMetaRow(ColumnMeta meta)
    {
        Hashtable<String, String> properties = new Hashtable<String, String>();
        properties.put("TdsType", String.valueOf(meta.type & 0xFF));
        properties.put("TdsLength", String.valueOf(meta.maxLen));
        return new ColumnDefinition(0, null, null, null, null, meta.name, meta.name, null, jdbcType(meta.type & 0xFF, meta.maxLen),
                meta.maxLen, meta.maxLen, 0, 10, false, true, !meta.isVisible, meta.isNullable, false, false, false,
                meta.isNativeComputed, false, null, null, properties);
    }

    /**
     * The JDBC type closest to a TDS type code.
     */
    static int jdbcType(int tdsType, int length)
    {
        switch (tdsType)
        {
        case 0x30: return Types.TINYINT;
        case 0x34: return Types.SMALLINT;
        case 0x38: return Types.INTEGER;
        case 0x7F: return Types.BIGINT;
        case 0x26: return length == 1 ? Types.TINYINT : length == 2 ? Types.SMALLINT : length == 8 ? Types.BIGINT : Types.INTEGER;
        case 0x32: case 0x68: return Types.BIT;
        case 0x3B: return Types.REAL;
        case 0x3E: return Types.DOUBLE;
        case 0x6D: return length == 4 ? Types.REAL : Types.DOUBLE;
        case 0x6A: case 0x6C: case 0x37: case 0x3F: case 0x6E: case 0x3C: case 0x7A: return Types.DECIMAL;
        case 0x3D: case 0x3A: case 0x6F: case 0x2A: return Types.TIMESTAMP;
        case 0x28: return Types.DATE;
        case 0x29: return Types.TIME;
        case 0x24: return Types.BINARY;
        case 0xA5: case 0x25: return Types.VARBINARY;
        case 0xAD: case 0x2D: return Types.BINARY;
        case 0xA7: case 0x27: return Types.VARCHAR;
        case 0xAF: case 0x2F: return Types.CHAR;
        case 0xEF: return Types.NCHAR;
        default: return Types.NVARCHAR;
        }
    }

    @Override
    public boolean next()
    {
        if (index < rows.size())
            index++;
        return index < rows.size();
    }

    private Object[] row()
    {
        if (index < 0 || index >= rows.size())
            throw new IllegalStateException("The cursor is not on a row.");
        return rows.get(index);
    }

    @Override
    public boolean isNull(int column)
    {
        return row()[column] == null;
    }

    @Override
    public Object getValue(int column)
    {
        return row()[column];
    }

    /**
     * The value as held; the rows already hold their columns' types.
     */
    @Override
    public Object getConverted(int column, int type)
    {
        return getValue(column);
    }

    @Override
    public int getRowCount()
    {
        return rows.size();
    }

    @Override
    public int getRowIndex()
    {
        return index;
    }

    @Override
    public void setFetchSize(int size)
    {
    }

    @Override
    public int getFetchDirection()
    {
        return java.sql.ResultSet.FETCH_FORWARD;
    }

    @Override
    public boolean isAfterLast()
    {
        return index >= rows.size();
    }

    @Override
    public boolean isBeforeFirst()
    {
        return index < 0 && !rows.isEmpty();
    }

    @Override
    public boolean isAfterRow(int row)
    {
        return index > row;
    }

    @Override
    public boolean supportsSeek()
    {
        return false;
    }

    @Override
    public boolean isDone()
    {
        return index >= rows.size();
    }

    @Override
    public ColumnDefinition[] getColumns()
    {
        return columns;
    }

    @Override
    public int getColumnCount()
    {
        return columns.length;
    }

    @Override
    public void setLogger(LogSink logger)
    {
    }

    @Override
    public void close()
    {
    }
}
