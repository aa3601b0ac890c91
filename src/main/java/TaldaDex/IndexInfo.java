package TaldaDex;

/**
 * One column of an index: catalog, schema, table, index and column names, whether the index is
 * unique or the primary key, its type (a DatabaseMetaData.tableIndex* code), sort order ("A" or
 * "D"), the column's position and the filter condition.
 */
public class IndexInfo {
    private final String catalog;
    private final String schema;
    private final String tableName;
    private final String indexName;
    private final String columnName;
    private final boolean unique;
    private final boolean primaryKey;
    private final int type;
    private final String sortOrder;
    private final int ordinalPosition;
    private final String filter;

    public IndexInfo(String catalog, String schema, String tableName, String indexName, String columnName,
            boolean unique, boolean primaryKey, int type, String sortOrder, int ordinalPosition, String filter) {
        this.catalog = catalog;
        this.schema = schema;
        this.tableName = tableName;
        this.indexName = indexName;
        this.columnName = columnName;
        this.unique = unique;
        this.primaryKey = primaryKey;
        this.type = type;
        this.sortOrder = sortOrder;
        this.ordinalPosition = ordinalPosition;
        this.filter = filter;
    }

    /**
     * A copy with the given values; the column position is kept.
     */
    public static IndexInfo copyWith(IndexInfo info, String catalog, String schema, String tableName,
            String indexName, String columnName, boolean unique, boolean primaryKey, int type, String sortOrder,
            String filter) {
        return new IndexInfo(catalog, schema, tableName, indexName, columnName, unique, primaryKey, type, sortOrder,
                info.ordinalPosition, filter);
    }

    public String getCatalog() {
        return catalog;
    }

    public String getSchema() {
        return schema;
    }

    public String getTableName() {
        return tableName;
    }

    public String getIndexName() {
        return indexName;
    }

    public String getColumnName() {
        return columnName;
    }

    public boolean isUnique() {
        return unique;
    }

    public boolean isPrimaryKey() {
        return primaryKey;
    }

    public boolean isPrimary() {
        return primaryKey;
    }

    public int getType() {
        return type;
    }

    public String getSortOrder() {
        return sortOrder;
    }

    public int getOrdinalPosition() {
        return ordinalPosition;
    }

    public String getFilter() {
        return filter;
    }
}
