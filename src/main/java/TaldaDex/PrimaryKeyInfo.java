package TaldaDex;

/**
 * A primary-key column of a collection as a schema loader lists it.
 */
public class PrimaryKeyInfo {
    private final String tableName;
    private final String columnName;

    public PrimaryKeyInfo(String tableName, String columnName) {
        this.tableName = tableName;
        this.columnName = columnName;
    }

    public String getTableName() {
        return tableName;
    }

    public String getColumnName() {
        return columnName;
    }
}
