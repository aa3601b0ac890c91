package TaldaDex;

/**
 * The rewrites a SELECT goes through before it runs, made on a copy of the statement for that one
 * run (a prepared statement keeps its own form, and date ranges are taken at each run): the
 * expression rewrites (ExpressionRewriter3: NULLIF, CURDATE and TRUNCATE calls, comparisons with
 * the column on the right, arithmetic on literals), then the condition rewrites
 * (DateFilterRewriter: DATE column bounds and date ranges such as TODAY()).
 */
final class SqlNormalizer
{
	private SqlNormalizer()
	{
	}

	static ObjectRefStatement normalize(ObjectRefStatement statement, ConnectionContext context) throws Exception
	{
		ObjectRefStatement copy = copyOf(statement);
		new ExpressionRewriter3().visit(copy);
		// a rewritten select item keeps the name its result column had
		for (int i = 0; i < copy.columns.size() && i < statement.columns.size(); i++)
		{
			Expression item = copy.columns.get(i);
			if (item != statement.columns.get(i) && item.getAlias() == null)
				item.setAlias(SelectElement.of(statement.columns.get(i)).getLabel());
		}
		if (context instanceof BaseConnection)
			new DateFilterRewriter((BaseConnection) context).rewrite(copy, (BaseConnection) context);
		return copy;
	}

	/**
	 * A statement with the same parts, whose clauses can be replaced without touching the original.
	 */
	private static ObjectRefStatement copyOf(ObjectRefStatement s)
	{
		ObjectRefStatement copy;
		if (s instanceof ProcedureStatement)
			copy = new ProcedureStatement(((ProcedureStatement) s).getParent());
		else
			copy = new UnsupportedStatement();
		copy.setContext(s.getContext());
		copy.from = s.from;
		copy.joins.addAll(s.joins);
		copy.columns = s.columns;
		copy.distinct = s.distinct;
		copy.where = s.where;
		copy.groupBy = s.groupBy;
		copy.having = s.having;
		copy.orderBy = s.orderBy;
		copy.limit = s.limit;
		copy.offset = s.offset;
		copy.source = s.source;
		return copy;
	}
}
