package TaldaDex;

/**
 * The WHERE condition of a statement, applied to rows given as name/value lookups.
 */
public class SqlCriteria
{
	private final QueryDefinition table;
	private final Expression condition;

	public SqlCriteria(QueryDefinition table, Expression condition)
	{
		this.table = table;
		this.condition = condition;
	}

	public QueryDefinition getTable()
	{
		return this.table;
	}

	/**
	 * The condition, or null when the statement has none.
	 */
	public Expression getExpression()
	{
		return this.condition;
	}

	/**
	 * Whether the row passes: there is no condition, or it is true for the row.
	 */
	public boolean matches(ValueLookup row) throws Exception
	{
		if (this.condition == null)
			return true;
		TypedValue v = this.condition.evaluate(row);
		return !v.isUnresolved() && Boolean.TRUE.equals(v.asBoolean());
	}
}
