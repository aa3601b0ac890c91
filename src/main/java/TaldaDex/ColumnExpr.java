package TaldaDex;

/**
 * A column of the select list of a replication query: a column reference, a star, a function or
 * a literal, with its alias. Its qualifier is the table it was written with, if any.
 */
abstract class ColumnExpr extends ExpressionNode implements Cloneable {
    protected ObjectName qualifier;
    private int flags;
    private boolean aliased;

    protected ColumnExpr(ObjectName qualifier, String alias, int flags, boolean aliased) {
        this.qualifier = qualifier;
        this.flags = flags;
        this.aliased = aliased && alias != null;
        if (this.aliased)
            setAlias(alias);
    }

    public boolean isAliased() {
        return aliased;
    }

    public int getFlags() {
        return flags;
    }

    /**
     * The table the column was written with, or null.
     */
    public ObjectName getQualifier() {
        return qualifier;
    }

    @Override
    public QueryDefinition getTable() {
        return qualifier == null ? null
                : new QueryDefinition(qualifier.getCatalog(), qualifier.getSchema(), qualifier.getName(), qualifier.getAlias());
    }

    @Override
    public ColumnExpr clone() {
        try {
            return (ColumnExpr) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    static ObjectName toObjectName(QueryDefinition table) {
        return table == null ? null
                : new ObjectName(table.getCatalog(), table.getSchema(), table.getTable(), table.getAlias(), null, null, null, null, null);
    }

    /**
     * The qualifier in SQL form: the alias when there is one, else the table name.
     */
    protected String qualifierSql() {
        if (qualifier == null)
            return "";
        String name = qualifier.getAlias() != null ? qualifier.getAlias() : qualifier.getName();
        return "[" + name + "].";
    }
}
