package TaldaDex;

/**
 * A JOIN of a query: its kind, the joined table and the ON condition (null for a cross join).
 */
public class JoinSpec
{
	private final JoinType type;
	private final QueryDefinition table;
	private final Expression condition;

	public JoinSpec(JoinType type, QueryDefinition table, Expression condition)
	{
		this.type = type;
		this.table = table;
		this.condition = condition;
	}

	public JoinType getType()
	{
		return this.type;
	}

	public QueryDefinition getTable()
	{
		return this.table;
	}

	/**
	 * The ON condition.
	 */
	public Expression getExpression()
	{
		return this.condition;
	}

	public String toSql()
	{
		String kind;
		switch (this.type)
		{
		case Left:
			kind = "LEFT JOIN";
			break;
		case Right:
			kind = "RIGHT JOIN";
			break;
		case Full:
			kind = "FULL JOIN";
			break;
		case Cross:
			kind = "CROSS JOIN";
			break;
		default:
			kind = "INNER JOIN";
			break;
		}
		return kind + " " + this.table + (this.condition == null ? "" : " ON " + this.condition.toSql());
	}

	@Override
	public String toString()
	{
		return toSql();
	}
}
