/*
 * Qualifies unqualified column references with the alias of the one table that owns the column.
 * The constructor gathers candidate tables once through ColumnFilter, and visitExpression asks the
 * matcher for each candidate's columns. Failures do not throw: the first ambiguity or
 * unknown-column error is kept for getError.
 */
package TaldaDex;

final class ColumnResolver extends ExpressionVisitor
{
	private final ItemList<QueryDefinition> definitions;
	private final ColumnNameMatcher matcher;
	private Exception error = null;

	public ColumnResolver(ObjectRefStatement statement, ColumnNameMatcher matcher) throws Exception
	{
		this.definitions = DefinitionCollector.collect(statement, new ColumnFilter());
		this.matcher = matcher;
	}

	/**
	 * Returns the query without calling the base visitor's visitQuery.
	 */
	@Override
	protected QueryDefinition visitQuery(QueryDefinition query) throws Exception
	{
		return query;
	}

	@Override
	protected Expression visitExpression(Expression expression) throws Exception
	{
		// Already bound expressions and BoundColumnExpression instances stay as they are, other
		// expression kinds go to the base visitor, and only plain ColumnExpression objects are
		// resolved.
		if(expression.getBinding() != null)
		{
			return expression;
		}

		if(!(expression instanceof ColumnExpression))
		{
			return super.visitExpression(expression);
		}

		if(expression instanceof BoundColumnExpression)
		{
			return expression;
		}

		ColumnExpression column = (ColumnExpression)expression;

		// With no matcher, no table can be checked, so the column stays unqualified and no error
		// is recorded.
		if(null == this.matcher)
		{
			return column;
		}

		ItemList<QueryDefinition> matches = new ItemList<QueryDefinition>();
		for (QueryDefinition definition : this.definitions)
		{
		   ColumnInfo3[] infos = this.matcher.findColumns(definition.getCatalog(), definition.getSchema(),definition.getTable());
		
		   if((null == infos) || (0 == infos.length))
		   {
		      continue;
		   }
		
		   for(ColumnInfo3 info : infos)
		   {
		      // The break records a table once even when several of its columns match, so matches
		      // counts tables, not columns.
		      if(ByteCodec.namesMatch(info.getName(), column.getName()))
		      {
		         matches.add(definition);
		         break;
		      }
		   }
		}

		if(matches.size() > 1)
		{
			// Only the first error is kept. In both failure cases the expression is returned
			// unchanged.
			if(null == this.error)
			{
				this.error = QueryErrors.create(null, "Column '{0}' is ambiguous.", new Object[] { expression.getName()	});
			}

			return expression;
		}
		if(matches.size() == 0)
		{
			if(null == this.error)
			{
					this.error = QueryErrors.create(null,
										   "Unknown column '{0}'.",
									   new Object[] {  expression.getName()
											 });
			}
			
			return expression;
		}

		QueryDefinition match = matches.get(0);
		ColumnExpression result = null;
		// The result is qualified by the matching table's alias and keeps the column's own alias
		// if it has one.
		if(column.hasAlias())
		{
			result = new ColumnExpression(new QueryDefinition(match.getAlias()), column.getName(),column.getAlias());
		}
		else
		{
			result = new ColumnExpression(new QueryDefinition(match.getAlias()), column.getName());
		}
		
			return result;
	}

	public Exception getError()
	{
		return this.error;
	}

	class ColumnFilter implements ColumnVisitor
	{
		public ColumnFilter()
		{
		}

		@Override
		public QueryDefinition transform(QueryDefinition query, TableKind kind)
		{
			return new QueryDefinition(query.getCatalog(), query.getSchema(), query.getTable(), query.getAlias());
		}

		/**
		 * Accepts plain tables, and accepts join parts only when they have neither a join
		 * condition nor a subquery.
		 */
		@Override
		public boolean include(QueryDefinition query, TableKind kind)
		{
			if(TableKind.SimpleTable == kind)
			{
				return true;
			}
			else if(TableKind.JoinPart == kind)
			{
				return ((null == query.getJoinCondition()) && (null == query.getSubquery()));
			}

			return false;
		}

		@Override
		public boolean recurse(QueryDefinition query, TableKind kind)
		{
			return false;
		}
	}
}
