package TaldaDex;

/**
 * The WHERE condition of a write command, wrapped with the namespace (database.collection) it
 * applies to and the write options' condition mode, which tells the writer how to render it. Its
 * value is the condition's.
 */
public class WrappedCondition extends ExpressionNode implements ConditionExpression
{
	private final String namespace;
	private final int mode;
	private final Expression condition;

	public WrappedCondition(String namespace, int mode, Expression condition)
	{
		this.namespace = namespace;
		this.mode = mode;
		this.condition = condition;
	}

	public String getNamespace()
	{
		return this.namespace;
	}

	public int getMode()
	{
		return this.mode;
	}

	/**
	 * The wrapped condition, or null when the statement has none (every document matches).
	 */
	public Expression getCondition()
	{
		return this.condition;
	}

	@Override
	public Expression[] getChildren()
	{
		return this.condition == null ? new Expression[0] : new Expression[] { this.condition };
	}

	@Override
	public TypedValue evaluate(ValueLookup row) throws Exception
	{
		return this.condition == null ? TypedValue.TRUE : this.condition.evaluate(row);
	}

	@Override
	public String toSql()
	{
		return this.condition == null ? "TRUE" : this.condition.toSql();
	}
}
