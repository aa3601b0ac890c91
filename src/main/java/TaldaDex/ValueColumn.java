package TaldaDex;

/**
 * A literal in a select list ('x' AS [Kind]).
 */
class ValueColumn extends ColumnExpr {
    private final Value value;

    public ValueColumn(String alias, Value value) {
        super(null, alias, 0, alias != null);
        this.value = value;
    }

    public Value getValue() {
        return value;
    }

    @Override
    public String getName() {
        return getAlias() != null ? getAlias() : value.toSql();
    }

    @Override
    public TypedValue evaluate(ValueLookup row) throws Exception {
        return value.evaluate(row);
    }

    @Override
    public String toSql() {
        return value.toSql();
    }
}
