package TaldaDex;

/**
 * * or table.* in a select list, or * as the argument of COUNT(*).
 */
public class WildcardExpression extends ExpressionNode
{
	private QueryDefinition table;

	public WildcardExpression(QueryDefinition table)
	{
		this.table = table;
	}

	@Override
	public QueryDefinition getTable()
	{
		return this.table;
	}

	void setTable(QueryDefinition table)
	{
		this.table = table;
	}

	@Override
	public String getName()
	{
		return "*";
	}

	@Override
	public TypedValue evaluate(ValueLookup row)
	{
		return TypedValue.UNRESOLVED;
	}

	@Override
	public String toSql()
	{
		return this.table == null ? "*" : "[" + this.table.getAlias() + "].*";
	}
}
