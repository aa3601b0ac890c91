/*
 * Pairs a column definition with a typed value for ValueBinding. Both are set only in the
 * constructor and are returned as given.
 */
package TaldaDex;

public class ExpressionValuePair implements ValueBinding {
    private ColumnDefinition expression;
    private TypedValue value;

    public ExpressionValuePair(ColumnDefinition expression, TypedValue value) {
        this.expression = expression;
        this.value = value;
    }

    @Override
    public ColumnDefinition getExpression() {
        return this.expression;
    }

    @Override
    public TypedValue getValue() {
        return this.value;
    }
}
