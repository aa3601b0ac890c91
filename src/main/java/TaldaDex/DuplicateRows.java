package TaldaDex;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows collected for a second pass (rows whose key came twice in one transfer), read as a result
 * with the table's columns.
 */
class DuplicateRows extends RowListResult {
    private final List<Object[]> rows;

    public DuplicateRows(ColumnDefinition[] columns) {
        this(columns, new ArrayList<Object[]>());
    }

    private DuplicateRows(ColumnDefinition[] columns, List<Object[]> rows) {
        super(columns, rows);
        this.rows = rows;
    }

    public void addRow(Object[] row) {
        rows.add(row);
    }
}
