package TaldaDex;

/**
 * ALTER COLUMN ... SET DATA TYPE: the columns with their new type, length and scale.
 */
class ChangeTypeClause extends ColumnAlterSpec {
    public ChangeTypeClause(ColumnSpecList columns) {
        super(AlterAction.ALTER_COLUMN, columns);
    }
}
