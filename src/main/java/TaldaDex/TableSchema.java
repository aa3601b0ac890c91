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
}
