package TaldaDex;

/**
 * An ALTER TABLE action on a list of columns (add, change the type of, or drop).
 */
class ColumnAlterSpec extends AlterSpec {
    private final AlterAction action;
    private final ItemList<?> columns;

    public ColumnAlterSpec(AlterAction action, ItemList<?> columns) {
        this.action = action;
        this.columns = columns;
    }

    @Override
    public AlterAction getAction() {
        return action;
    }

    /**
     * The columns, each a ColumnSpec.
     */
    public ItemList<?> getColumns() {
        return columns;
    }
}
