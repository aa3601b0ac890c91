package TaldaDex;

/**
 * Columns that take part in keys: primary-key columns and columns that reference another table's
 * column.
 */
public class KeyColumnTable extends ColumnTable {
    public KeyColumnTable() {
    }

    public KeyColumnTable(ColumnDefinition[] columns) {
        super(columns);
    }

    public boolean isPrimaryKey(int index) {
        return getColumn(index).isPrimaryKey();
    }

    /**
     * A column is a foreign key when it is flagged so or carries a reference text.
     */
    public boolean isForeignKey(int index) {
        ColumnDefinition cd = getColumn(index);
        return cd.isForeignKey() || !Strings.isNullOrEmpty(cd.getReference());
    }
}
