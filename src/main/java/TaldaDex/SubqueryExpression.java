package TaldaDex;

/**
 * A subquery used as an operand: IN (SELECT ...), EXISTS (SELECT ...) or a scalar (SELECT ...).
 * Its value needs the query to be run, so it is unresolved here.
 */
public class SubqueryExpression extends ExpressionNode
{
	private final Statement query;
	private final boolean exists;

	public SubqueryExpression(Statement query, boolean exists)
	{
		this.query = query;
		this.exists = exists;
	}

	public Statement getQuery()
	{
		return this.query;
	}

	public boolean isExists()
	{
		return this.exists;
	}

	@Override
	public TypedValue evaluate(ValueLookup row)
	{
		return TypedValue.UNRESOLVED;
	}

	@Override
	public String toSql()
	{
		return (this.exists ? "EXISTS (" : "(") + this.query + ")";
	}
}
