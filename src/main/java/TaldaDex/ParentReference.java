package TaldaDex;

/**
 * Link from a child table to the table it belongs to.
 */
public class ParentReference
{
	private final QueryDefinition table;
	private final Expression condition;

	public ParentReference(QueryDefinition table, Expression condition)
	{
		this.table = table;
		this.condition = condition;
	}

	/**
	 * The parent table.
	 */
	public QueryDefinition getTable()
	{
		return this.table;
	}

	/**
	 * The condition relating the child rows to the parent rows, or null.
	 */
	public Expression getCondition()
	{
		return this.condition;
	}
}
