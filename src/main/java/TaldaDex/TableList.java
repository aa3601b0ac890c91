package TaldaDex;

import java.util.Comparator;

/**
 * A listing of tables and views, filtered on CatalogName, SchemaName, TableName and TableType and
 * sorted by type, catalog, schema and name as DatabaseMetaData.getTables orders them.
 */
public class TableList extends MetadataList<TableMeta> {
    public TableList() {
    }

    public TableList(TableMeta[] tables) {
        addAll(tables);
    }

    @Override
    protected String fieldOf(TableMeta t, String fieldName) {
        if ("CatalogName".equalsIgnoreCase(fieldName))
            return t.getCatalog();
        if ("SchemaName".equalsIgnoreCase(fieldName))
            return t.getSchema();
        if ("TableName".equalsIgnoreCase(fieldName))
            return t.getTableName();
        if ("TableType".equalsIgnoreCase(fieldName))
            return t.getTableType();
        return t.getProperty(fieldName);
    }

    @Override
    protected String keyOf(TableMeta t) {
        return key(t.getCatalog(), t.getSchema(), t.getTableName());
    }

    @Override
    protected Comparator<TableMeta> order() {
        return (a, b) -> compareFields(a, b, "TableType", "CatalogName", "SchemaName", "TableName");
    }

    @Override
    protected TableMeta[] newArray(int size) {
        return new TableMeta[size];
    }

    public int count() {
        return size();
    }

    public String getName(int index) {
        return get(index).getName();
    }
}
