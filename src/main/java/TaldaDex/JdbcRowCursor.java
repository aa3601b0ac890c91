package TaldaDex;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * A result cursor over a result set of the driver (column index from 0); closing it closes the
 * result set and its statement.
 */
final class JdbcRowCursor implements ResultCursor
{
    private final ResultSet rs;
    private final Statement statement;
    private final ColumnDefinition[] columns;
    private int index = -1;
    private boolean done;

    JdbcRowCursor(ResultSet rs, Statement statement) throws SQLException
    {
        this.rs = rs;
        this.statement = statement;
        ResultSetMetaData meta = rs.getMetaData();
        columns = new ColumnDefinition[meta.getColumnCount()];
        for (int i = 0; i < columns.length; i++)
        {
            String label = meta.getColumnLabel(i + 1);
            columns[i] = new ColumnDefinition(i + 1, meta.getCatalogName(i + 1), meta.getSchemaName(i + 1), meta.getTableName(i + 1), null,
                    label, meta.getColumnName(i + 1), meta.getColumnTypeName(i + 1), meta.getColumnType(i + 1),
                    meta.getColumnDisplaySize(i + 1), meta.getPrecision(i + 1), meta.getScale(i + 1), 10, meta.isAutoIncrement(i + 1),
                    meta.isReadOnly(i + 1), false, meta.isNullable(i + 1) != ResultSetMetaData.columnNoNulls, false, false, false,
                    false, false, null, null, null);
        }
    }

    @Override
    public boolean next() throws SQLException
    {
        if (done)
            return false;
        if (rs.next())
        {
            index++;
            return true;
        }
        done = true;
        return false;
    }

    @Override
    public boolean isNull(int column) throws SQLException
    {
        return rs.getObject(column + 1) == null;
    }

    @Override
    public Object getValue(int column) throws SQLException
    {
        return rs.getObject(column + 1);
    }

    /**
     * The value as the result set gives it for the JDBC type.
     */
    @Override
    public Object getConverted(int column, int type) throws SQLException
    {
        switch (type)
        {
        case java.sql.Types.VARCHAR: case java.sql.Types.NVARCHAR: case java.sql.Types.CHAR: case java.sql.Types.LONGVARCHAR:
            return rs.getString(column + 1);
        case java.sql.Types.TIMESTAMP:
            return rs.getTimestamp(column + 1);
        case java.sql.Types.DATE:
            return rs.getDate(column + 1);
        case java.sql.Types.TIME:
            return rs.getTime(column + 1);
        case java.sql.Types.BINARY: case java.sql.Types.VARBINARY: case java.sql.Types.LONGVARBINARY:
            return rs.getBytes(column + 1);
        case java.sql.Types.DECIMAL: case java.sql.Types.NUMERIC:
            return rs.getBigDecimal(column + 1);
        default:
            return rs.getObject(column + 1);
        }
    }

    @Override
    public int getRowCount()
    {
        return -1;
    }

    @Override
    public int getRowIndex()
    {
        return index;
    }

    @Override
    public void setFetchSize(int size) throws SQLException
    {
        rs.setFetchSize(size);
    }

    @Override
    public int getFetchDirection() throws SQLException
    {
        return rs.getFetchDirection();
    }

    @Override
    public boolean isAfterLast()
    {
        return done;
    }

    @Override
    public boolean isBeforeFirst()
    {
        return index < 0 && !done;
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
        return done;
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
    public void close() throws SQLException
    {
        try
        {
            rs.close();
        }
        finally
        {
            if (statement != null)
                statement.close();
        }
    }
}
