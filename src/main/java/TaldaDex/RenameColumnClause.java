package TaldaDex;

/**
 * RENAME COLUMN current TO next.
 */
class RenameColumnClause extends AlterSpec {
    private final ColumnRef current;
    private final ColumnRef next;

    public RenameColumnClause(ColumnRef current, ColumnRef next) {
        this.current = current;
        this.next = next;
    }

    @Override
    public AlterAction getAction() {
        return AlterAction.RENAME_COLUMN;
    }

    public ColumnRef getCurrent() {
        return current;
    }

    public ColumnRef getNext() {
        return next;
    }
}
