package TaldaDex;

/**
 * The query for the rows deleted from a source table within a time window:
 * GETDELETED FROM [table] WHERE start condition AND end condition.
 */
class GetDeletedStatement implements QueryPart {
    private final QueryPart parent;
    private ObjectName table;
    private Expression startCondition;
    private Expression endCondition;

    public GetDeletedStatement(QueryPart parent) {
        this.parent = parent;
    }

    public void setTable(ObjectName table) {
        this.table = table;
    }

    @Override
    public ObjectName getTable() {
        return table;
    }

    public void setStartCondition(Expression condition) {
        this.startCondition = condition;
    }

    public void setEndCondition(Expression condition) {
        this.endCondition = condition;
    }

    @Override
    public GetDeletedStatement clone() {
        GetDeletedStatement g = new GetDeletedStatement(parent);
        g.table = table;
        g.startCondition = startCondition;
        g.endCondition = endCondition;
        return g;
    }

    @Override
    public String toSql() {
        StringBuilder sb = new StringBuilder("GETDELETED FROM ").append(table.quote('[', ']'));
        if (startCondition != null) {
            sb.append(" WHERE ").append(startCondition.toSql());
            if (endCondition != null)
                sb.append(" AND ").append(endCondition.toSql());
        }
        return sb.toString();
    }
}
