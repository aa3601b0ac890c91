package TaldaDex;

/**
 * The columns of one table, looked up by name.
 */
public class TableSchema {
    private final String tableName;
    private final ColumnTable columns;

    public TableSchema(String tableName, ColumnDefinition[] columns) {
        this.tableName = tableName;
        this.columns = new ColumnTable(columns);
    }

    public String getTableName() {
        return tableName;
    }

    public ColumnDefinition[] getColumns() {
        return columns.getColumns();
    }

    /**
     * The column of that name (compared without case); an unknown name raises an error.
     */
    public ColumnDefinition getColumn(String columnName) throws ConversionException {
        int index = columns.indexOf(columnName, null);
        if (index < 0)
            throw new JsonException("ColumnNotFound",
                    ErrorFactory.format("The column [{0}] does not exist in table [{1}].", new Object[] { columnName, tableName }));
        return columns.getColumn(index);
    }

    /**
     * The columns of one or more tables (each column names its table).
     */
    public TableSchema(ColumnDefinition[] columns) {
        this(columns.length > 0 ? columns[0].getTableName() : null, columns);
    }

    public int getColumnCount() {
        return columns.size();
    }

    public ColumnDefinition getColumn(int index) {
        return columns.getColumn(index);
    }

    /**
     * The table of the column at the index.
     */
    public String getTableName(int index) {
        return columns.getColumn(index).getTableName();
    }

    /**
     * The position of the column of that name in that schema and table (a null schema or table
     * matches any), names compared without case; -1 when there is none.
     */
    public int findColumn(String schema, String column, String table) {
        for (int i = 0; i < columns.size(); i++) {
            ColumnDefinition c = columns.getColumn(i);
            if (column != null && column.equalsIgnoreCase(c.getColumnName())
                    && (schema == null || schema.equalsIgnoreCase(c.getSchema()))
                    && (table == null || table.equalsIgnoreCase(c.getTableName())))
                return i;
        }
        return -1;
    }

    /**
     * As findColumn, by column and table only; a column also answers to its base name.
     */
    public int findColumnByName(String column, String table) {
        int index = findColumn(null, column, table);
        for (int i = 0; index < 0 && i < columns.size(); i++) {
            ColumnDefinition c = columns.getColumn(i);
            if (column != null && column.equalsIgnoreCase(c.getBaseColumnName())
                    && (table == null || table.equalsIgnoreCase(c.getTableName())))
                index = i;
        }
        return index;
    }
}
