package TaldaDex;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the sys_connection_props table: one row per connection property, with the columns
 * Name, ShortDescription, Type, Values, Default, Category, Required, Value, IsSessionProperty and
 * PropertyName. Rows are edited through getRow/addRow; complete() turns them into the result rows
 * that getRows returns.
 */
public class PropertyTable {
    /**
     * addRow option: the cells are given in column order (the only layout the driver uses).
     */
    public static final int DEFAULT_OPTIONS = 0;

    public static final String[] COLUMNS = { "Name", "ShortDescription", "Type", "Values", "Default", "Category",
            "Required", "Value", "IsSessionProperty", "PropertyName" };

    private final List<Row> rows = new ArrayList<Row>();
    private List<ItemWriter> result;

    public PropertyTable() {
    }

    /**
     * Fills the table from a flat array holding one group of cells per property, in column order.
     */
    public PropertyTable(String[] cells) {
        for (int i = 0; i + COLUMNS.length <= cells.length; i += COLUMNS.length) {
            String[] group = new String[COLUMNS.length];
            System.arraycopy(cells, i, group, 0, COLUMNS.length);
            addRow(group, DEFAULT_OPTIONS);
        }
    }

    public int size() {
        return rows.size();
    }

    public Row getRow(int index) {
        return rows.get(index);
    }

    /**
     * Appends a row; missing trailing cells are left empty.
     */
    public void addRow(String[] cells, int options) {
        Row row = new Row();
        for (int i = 0; i < COLUMNS.length && i < cells.length; i++)
            row.cells[i] = cells[i];
        rows.add(row);
    }

    /**
     * Builds the result rows from the table as it stands.
     */
    public void complete() throws Exception {
        List<ItemWriter> items = new ArrayList<ItemWriter>();
        for (Row row : rows) {
            ItemWriter item = RowFactory.create();
            for (int i = 0; i < COLUMNS.length; i++)
                item.set(COLUMNS[i], row.cells[i]);
            items.add(item);
        }
        result = items;
    }

    /**
     * The rows built by the last complete(), or null before it.
     */
    public List<ItemWriter> getRows() {
        return result;
    }

    /**
     * One property's cells, addressed by column name (ignoring case).
     */
    public static class Row {
        private final String[] cells = new String[COLUMNS.length];

        private int indexOf(String column) {
            for (int i = 0; i < COLUMNS.length; i++) {
                if (COLUMNS[i].equalsIgnoreCase(column))
                    return i;
            }
            throw new IllegalArgumentException("Unknown property table column: " + column);
        }

        public String get(String column) {
            return cells[indexOf(column)];
        }

        public void set(String column, String value) {
            cells[indexOf(column)] = value;
        }
    }
}
