package TaldaDex;

/**
 * Finds result columns by name.
 */
class ColumnIndex {
    private final TableInfo columns;

    public ColumnIndex(ColumnDefinition[] columns) {
        this.columns = new TableInfo(columns);
    }

    /**
     * The index of the column with that name (of that table, when given), or -1.
     */
    public int indexOf(String name, String table) {
        return columns.getInt(name, table);
    }
}
