package TaldaDex;

/**
 * ADD column: the columns to add, whether only when missing, and whether before the others.
 */
class AddColumnSpec extends ColumnAlterSpec {
    private final boolean ifNotExists;
    private final boolean first;

    public AddColumnSpec(ItemList<?> columns, boolean ifNotExists, boolean first) {
        super(AlterAction.ADD_COLUMN, columns);
        this.ifNotExists = ifNotExists;
        this.first = first;
    }
}
