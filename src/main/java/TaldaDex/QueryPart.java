package TaldaDex;

/**
 * A statement of the replication engine's SQL model (a SELECT, a REPLICATE statement, the
 * REPLICATE wrapper of a chunk query, a GETDELETED query): the table it reads, its select list and
 * WHERE condition, which ReplicateCommand reads and extends before the statement is written back
 * as SQL (toSql).
 */
interface QueryPart extends Cloneable {
    /**
     * The table the statement reads or writes, or null.
     */
    ObjectName getTable();

    /**
     * The table of the statement with that alias or name, or null.
     */
    default ObjectName getTable(String aliasOrName) {
        ObjectName t = getTable();
        if (t != null && aliasOrName != null
                && (aliasOrName.equalsIgnoreCase(t.getName()) || aliasOrName.equalsIgnoreCase(t.getAlias())))
            return t;
        return null;
    }

    /**
     * The select list (a live list: removing a column removes it from the statement).
     */
    default ItemList<ColumnExpr> getColumns() {
        return new ItemList<ColumnExpr>();
    }

    /**
     * The WHERE condition as written, with its column references as ColumnRef, or null.
     */
    default Expression getWhereClause() {
        return null;
    }

    /**
     * Adds a condition that the rows must also meet (joined to the WHERE clause with AND).
     */
    default void addCondition(Expression condition) {
        throw new UnsupportedOperationException("The statement takes no conditions.");
    }

    /**
     * The column of the select list with that name, written with that table alias (or without a
     * table), or null.
     */
    default ColumnExpr findColumn(String tableAlias, String columnName) {
        for (ColumnExpr c : getColumns()) {
            if (!(c instanceof ColumnRef) || c instanceof QualifiedColumn || !columnName.equalsIgnoreCase(c.getName()))
                continue;
            ObjectName q = c.getQualifier();
            if (q == null || tableAlias == null || tableAlias.equalsIgnoreCase(q.getAlias()) || tableAlias.equalsIgnoreCase(q.getName()))
                return c;
        }
        return null;
    }

    QueryPart clone();

    /**
     * The statement as the driver's SQL.
     */
    String toSql();
}
