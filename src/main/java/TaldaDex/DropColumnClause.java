package TaldaDex;

/**
 * DROP COLUMN: the columns to drop, and whether what depends on them goes too.
 */
class DropColumnClause extends ColumnAlterSpec {
    private final boolean cascade;

    public DropColumnClause(ColumnSpecList columns, boolean cascade) {
        super(AlterAction.DROP_COLUMN, columns);
        this.cascade = cascade;
    }
}
