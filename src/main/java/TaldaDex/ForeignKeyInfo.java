package TaldaDex;

/**
 * A column of a collection that references a column of another, as a schema loader lists it.
 */
public class ForeignKeyInfo {
    private final String columnName;
    private final String referencedTable;
    private final String referencedColumn;

    public ForeignKeyInfo(String columnName, String referencedTable, String referencedColumn) {
        this.columnName = columnName;
        this.referencedTable = referencedTable;
        this.referencedColumn = referencedColumn;
    }

    public String getColumnName() {
        return columnName;
    }

    public String getReferencedTable() {
        return referencedTable;
    }

    public String getReferencedColumn() {
        return referencedColumn;
    }
}
