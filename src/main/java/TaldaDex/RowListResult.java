package TaldaDex;

import java.util.ArrayList;
import java.util.List;

/**
 * A result held in memory: column definitions and rows of values in column order, read with a
 * cursor that starts before the first row.
 */
public class RowListResult implements CacheResult {
    private final ColumnDefinition[] columns;
    private final List<Object[]> rows;
    private int position = -1;
    private CacheContext context;

    public RowListResult(ColumnDefinition[] columns, List<Object[]> rows) {
        this.columns = columns == null ? new ColumnDefinition[0] : columns;
        this.rows = rows == null ? new ArrayList<Object[]>() : rows;
    }

    @Override
    public boolean previous() {
        if (position > -1)
            position--;
        return position > -1;
    }

    @Override
    public boolean next() {
        if (position < rows.size())
            position++;
        return position < rows.size();
    }

    @Override
    public boolean moveTo(int row) {
        position = Math.max(-1, Math.min(row, rows.size()));
        return position > -1 && position < rows.size();
    }

    @Override
    public void close() {
        position = rows.size();
    }

    @Override
    public ColumnDefinition[] getColumns() {
        return columns;
    }

    @Override
    public Object getValue(int col) throws Exception {
        if (position < 0 || position >= rows.size())
            throw new JsonException("CacheResult", ErrorFactory.message("The cursor is not positioned on a row."));
        return valueOf(rows.get(position), col);
    }

    @Override
    public Object getValueAt(int row, int col) throws Exception {
        if (row < 0 || row >= rows.size())
            throw new JsonException("CacheResult", ErrorFactory.format("Row {0} does not exist.", new Object[] { row }));
        return valueOf(rows.get(row), col);
    }

    private Object valueOf(Object[] row, int col) throws JsonException {
        if (col < 0 || col >= columns.length)
            throw new JsonException("CacheResult", ErrorFactory.format("Column {0} does not exist.", new Object[] { col }));
        return col < row.length ? row[col] : null;
    }

    @Override
    public int getColumnCount() {
        return columns.length;
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public void setContext(CacheContext cctx) {
        this.context = cctx;
    }
}
