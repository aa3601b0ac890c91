package TaldaDex;

/**
 * The first pass over a statement with parts a single find can't run: a derived table that only
 * filters one collection (SELECT ... FROM (SELECT * | columns FROM c WHERE x) t WHERE y) is
 * merged into the outer query (FROM c WHERE x AND y), in the statement itself and in its
 * subqueries.
 */
public class EnhancedSqlRewriter
{
	public void process(SqlStatement statement) throws Exception
	{
		if (statement != null && statement.getParsed() instanceof ObjectRefStatement)
			rewrite((ObjectRefStatement) statement.getParsed());
	}

	private void rewrite(ObjectRefStatement select)
	{
		QueryDefinition from = select.getFrom();
		while (from != null && from.getSubquery() instanceof ObjectRefStatement
				&& isMergeable((ObjectRefStatement) from.getSubquery()))
		{
			ObjectRefStatement inner = (ObjectRefStatement) from.getSubquery();
			// SELECT * over a derived table selects the derived table's columns, not the collection's.
			if (select.isSelectAll() && !inner.isSelectAll())
				select.columns = inner.getSelectList();
			select.setFrom(inner.getFrom());
			select.setWhere(and(inner.getWhere(), select.getWhere()));
			from = select.getFrom();
		}
		rewriteSubqueries(select.getWhere());
		rewriteSubqueries(select.getHaving());
		for (Expression e : select.getSelectList())
			rewriteSubqueries(e);
	}

	private void rewriteSubqueries(Expression e)
	{
		if (e == null)
			return;
		if (e instanceof SubqueryExpression && ((SubqueryExpression) e).getQuery() instanceof ObjectRefStatement)
			rewrite((ObjectRefStatement) ((SubqueryExpression) e).getQuery());
		for (Expression child : e.getChildren())
			rewriteSubqueries(child);
	}

	/**
	 * A derived table can be merged when it reads one table and only filters it: its items are *
	 * or columns under their own names, with no grouping, DISTINCT, ORDER BY or paging.
	 */
	private static boolean isMergeable(ObjectRefStatement inner)
	{
		if (inner.getFrom() == null || !inner.getJoinSpecs().isEmpty() || inner.isDistinct()
				|| inner.getHaving() != null || inner.getLimit() >= 0 || inner.getSkip() > 0)
			return false;
		if (inner.getGroupByList() != null && inner.getGroupByList().size() > 0)
			return false;
		if (inner.getSortKeys() != null && inner.getSortKeys().size() > 0)
			return false;
		for (Expression item : inner.getSelectList())
		{
			if (item instanceof WildcardExpression)
				continue;
			if (!(item instanceof ColumnReference))
				return false;
			String alias = item.getAlias();
			if (alias != null && alias.length() > 0 && !alias.equalsIgnoreCase(((ColumnReference) item).getColumnName()))
				return false;
		}
		return true;
	}

	private static Expression and(Expression left, Expression right)
	{
		if (left == null)
			return right;
		if (right == null)
			return left;
		return new LogicalExpression(left, LogicalOperator.And, right);
	}
}
