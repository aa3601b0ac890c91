package TaldaDex;

import java.util.Comparator;

/**
 * A listing of index columns, filtered on CatalogName, SchemaName, TableName, IndexName and
 * ColumnName, and sorted by table, index name and column position.
 */
public class IndexList extends MetadataList<IndexInfo> {
    public IndexList() {
    }

    public IndexList(IndexInfo[] indexes) {
        addAll(indexes);
    }

    /**
     * Position of the first column of the index with this catalog, schema, table and name
     * (compared without case), or -1.
     */
    public int indexOf(String catalog, String schema, String tableName, String indexName) {
        for (int i = 0; i < items.size(); i++) {
            IndexInfo x = items.get(i);
            if (sameText(x.getCatalog(), catalog) && sameText(x.getSchema(), schema)
                    && sameText(x.getTableName(), tableName) && sameText(x.getIndexName(), indexName))
                return i;
        }
        return -1;
    }

    @Override
    protected String fieldOf(IndexInfo x, String fieldName) {
        if ("CatalogName".equalsIgnoreCase(fieldName))
            return x.getCatalog();
        if ("SchemaName".equalsIgnoreCase(fieldName))
            return x.getSchema();
        if ("TableName".equalsIgnoreCase(fieldName))
            return x.getTableName();
        if ("IndexName".equalsIgnoreCase(fieldName))
            return x.getIndexName();
        if ("ColumnName".equalsIgnoreCase(fieldName))
            return x.getColumnName();
        return null;
    }

    @Override
    protected String keyOf(IndexInfo x) {
        return key(x.getCatalog(), x.getSchema(), x.getTableName(), x.getIndexName(), x.getColumnName());
    }

    @Override
    protected Comparator<IndexInfo> order() {
        return (a, b) -> {
            int c = compareFields(a, b, "CatalogName", "SchemaName", "TableName", "IndexName");
            if (c == 0)
                c = Integer.compare(a.getOrdinalPosition(), b.getOrdinalPosition());
            return c;
        };
    }

    @Override
    protected IndexInfo[] newArray(int size) {
        return new IndexInfo[size];
    }
}
