package TaldaDex;

/**
 * A source joined to another source of a query: how it is joined (source: the join kind), the
 * joined source's definition, the ON condition and its place among the joins.
 */
public class QueryTarget
{
	private final JoinType source;
	private final SourceDefinition definition;
	private final Expression condition;
	private final int order;

	public QueryTarget(JoinType source, SourceDefinition definition, Expression condition, int order)
	{
		this.source = source;
		this.definition = definition;
		this.condition = condition;
		this.order = order;
	}

	public JoinType getSource()
	{
		return source;
	}

	public SourceDefinition getDefinition()
	{
		return definition;
	}

	public Expression getCondition()
	{
		return condition;
	}

	public int getOrder()
	{
		return order;
	}
}
