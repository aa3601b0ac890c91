package TaldaDex;

/**
 * A select-list column computed by an expression, under its name and alias.
 */
class ExpressionColumn extends ExpressionNode implements ColumnNode
{
	private final String name;
	private final ExpressionNode expression;

	ExpressionColumn(String name, String alias, ExpressionNode expression)
	{
		this.name = name;
		this.expression = expression;
		setAlias(alias);
	}

	@Override
	public String getName()
	{
		return name;
	}

	public ExpressionNode getExpression()
	{
		return expression;
	}

	@Override
	public Expression[] getChildren()
	{
		return expression == null ? new Expression[0] : new Expression[] { expression };
	}

	@Override
	public TypedValue evaluate(ValueLookup row) throws Exception
	{
		return expression == null ? TypedValue.UNRESOLVED : expression.evaluate(row);
	}

	@Override
	public String toSql()
	{
		return (expression == null ? "[" + name + "]" : expression.toSql()) + (getAlias() == null ? "" : " AS [" + getAlias() + "]");
	}
}
