package TaldaDex;

/**
 * A column an INSERT, UPSERT or UPDATE sets, with the value written for it.
 */
class ValueBase {
    private final SqlExpression column;

    ValueBase(SqlExpression column) {
        this.column = column;
    }

    public String getName() {
        return column.getName();
    }

    /**
     * Whether the value is computed (an expression other than a literal or a parameter).
     */
    public boolean isComputed() {
        return !(column.getValueExpression() instanceof Value);
    }

    /**
     * The literal or bound value.
     */
    public TypedValue getTypedValue() {
        return ((Value) column.getValueExpression()).getValue() == null ? TypedValue.nullValue()
                : ((Value) column.getValueExpression()).getValue();
    }

    /**
     * The node of the value in the parsed statement.
     */
    public Expression getValueNode() {
        return column.getValueExpression();
    }
}
