package TaldaDex;

/**
 * An ORDER BY item: the expression sorted on and its direction.
 */
public class SortKey extends ExpressionNode
{
	private final Expression expression;
	private final boolean descending;

	public SortKey(Expression expression, boolean descending)
	{
		this.expression = expression;
		this.descending = descending;
	}

	public Expression getExpression()
	{
		return this.expression;
	}

	public boolean isDescending()
	{
		return this.descending;
	}

	@Override
	public String getName()
	{
		return this.expression.getName();
	}

	@Override
	public String getColumnName()
	{
		return this.expression.getColumnName();
	}

	@Override
	public QueryDefinition getTable()
	{
		return this.expression.getTable();
	}

	@Override
	public Expression[] getChildren()
	{
		return new Expression[] { this.expression };
	}

	@Override
	public TypedValue evaluate(ValueLookup row) throws Exception
	{
		return this.expression.evaluate(row);
	}

	@Override
	public String toSql()
	{
		return this.expression.toSql() + (this.descending ? " DESC" : " ASC");
	}
}
