package TaldaDex;

/**
 * The star of a select list: every column (*), or every column of one table (t.*).
 */
class QualifiedColumn extends ColumnRef {
    public QualifiedColumn(ObjectName table) {
        super(table, "*");
    }

    @Override
    public String toSql() {
        return qualifierSql() + "*";
    }
}
