package TaldaDex;

import java.util.Comparator;

/**
 * The columns of one table (or of several, for metadata listings), in ordinal order, looked up by
 * position or name and filtered on the CatalogName, SchemaName, TableName and ColumnName fields.
 */
public class ColumnTable extends MetadataList<ColumnDefinition> {
    public ColumnTable() {
    }

    public ColumnTable(ColumnDefinition[] columns) {
        addAll(columns);
    }

    public ColumnDefinition[] getColumns() {
        return toArray();
    }

    public ColumnDefinition getColumn(int index) {
        return items.get(index);
    }

    public String getColumnName(int index) {
        return items.get(index).getColumnName();
    }

    /**
     * Position of the column of that name (and, when a table is given, of that table), names
     * compared without case; -1 when there is none.
     */
    public int indexOf(String columnName, String tableName) {
        for (int i = 0; i < items.size(); i++) {
            ColumnDefinition cd = items.get(i);
            if (sameText(cd.getColumnName(), columnName)
                    && (tableName == null || sameText(cd.getTableName(), tableName)))
                return i;
        }
        return -1;
    }

    @Override
    protected String fieldOf(ColumnDefinition cd, String fieldName) {
        if ("CatalogName".equalsIgnoreCase(fieldName))
            return cd.getCatalog();
        if ("SchemaName".equalsIgnoreCase(fieldName))
            return cd.getSchema();
        if ("TableName".equalsIgnoreCase(fieldName))
            return cd.getTableName();
        if ("ColumnName".equalsIgnoreCase(fieldName))
            return cd.getColumnName();
        return cd.getProperty(fieldName);
    }

    @Override
    protected String keyOf(ColumnDefinition cd) {
        return key(cd.getCatalog(), cd.getSchema(), cd.getTableName(), cd.getColumnName());
    }

    @Override
    protected boolean isHidden(ColumnDefinition cd) {
        return cd.isHidden();
    }

    @Override
    protected Comparator<ColumnDefinition> order() {
        return (a, b) -> {
            int c = compareFields(a, b, "CatalogName", "SchemaName", "TableName");
            if (c == 0)
                c = Integer.compare(a.getOrdinal(), b.getOrdinal());
            return c;
        };
    }

    @Override
    protected ColumnDefinition[] newArray(int size) {
        return new ColumnDefinition[size];
    }

    public String getName(int index) {
        return getColumnName(index);
    }

    public String getTable(int index) {
        return getColumn(index).getTableName();
    }

    public int getOrdinal(int index) {
        return getColumn(index).getOrdinal();
    }

    public int getSqlType(int index) {
        return getColumn(index).getSqlType();
    }

    public boolean isPrimaryKey(int index) {
        return getColumn(index).isPrimaryKey();
    }

    public boolean isNullable(int index) {
        return getColumn(index).isNullable();
    }

    public boolean isOwnedByDb(int index) {
        return getColumn(index).isOwnedByDb();
    }

    /** Whether the database numbers the column itself (auto-increment). */
    public boolean isIdentityColumn(int index) {
        return getColumn(index).isAutoIncrement();
    }

    public boolean isGeneratedColumn(int index) {
        return getColumn(index).isGenerated();
    }
}
