package TaldaDex;

import java.util.List;

/**
 * Root of the parsed statements: its kind, the table it works on and the parameters it holds.
 */
public abstract class SqlNode
{
	private ParseContext context;

	public abstract StatementType getType();

	/**
	 * The source or target table of the statement, or null.
	 */
	public abstract QueryDefinition getQuery();

	public String getTableName()
	{
		QueryDefinition q = getQuery();
		return q == null ? null : q.getTableName();
	}

	/**
	 * The expressions the statement returns as columns, or null when it returns none.
	 */
	public ItemList<Expression> getProjection()
	{
		return null;
	}

	/**
	 * The parts of the statement a single find cannot run (joins, subqueries), or null when
	 * there are none.
	 */
	public List<Object> getEnhancedParts()
	{
		return null;
	}

	public ParseContext getContext()
	{
		return this.context;
	}

	void setContext(ParseContext context)
	{
		this.context = context;
	}

	/**
	 * The parameters (? and @name) of the statement in the order they are written.
	 */
	public abstract List<Value> getParameters();

	/**
	 * The object the statement names (its table, procedure or database), or null.
	 */
	public QueryDefinition getObjectName()
	{
		return getQuery();
	}

	/**
	 * SQL text of the statement.
	 */
	public abstract String toSql();

	@Override
	public String toString()
	{
		return toSql();
	}

	/**
	 * The parameters sorted by their position in the text.
	 */
	static List<Value> inTextOrder(List<Value> parameters)
	{
		parameters.sort((a, b) -> Integer.compare(a.getParameterIndex(), b.getParameterIndex()));
		return parameters;
	}

	/**
	 * Adds the parameters found in the expression tree to the list.
	 */
	static void collectParameters(Expression e, List<Value> into)
	{
		if (e == null)
			return;
		if (e instanceof Value && ((Value) e).isParameter())
			into.add((Value) e);
		if (e instanceof SubqueryExpression)
			into.addAll(((SubqueryExpression) e).getQuery().getParameters());
		for (Expression child : e.getChildren())
			collectParameters(child, into);
	}
}
