package TaldaDex;

/**
 * The key and reference columns of a table as BaseConnection.getColumnReferences returns them.
 */
public class ColumnArray extends KeyColumnTable {
    public ColumnArray(ColumnDefinition[] columns) {
        super(columns);
    }
}
