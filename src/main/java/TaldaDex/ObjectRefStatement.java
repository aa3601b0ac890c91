package TaldaDex;

import java.util.ArrayList;
import java.util.List;

/**
 * A SELECT statement: select list, FROM table with its joins, WHERE, GROUP BY, HAVING, ORDER BY,
 * TOP/LIMIT and OFFSET.
 */
public class ObjectRefStatement extends Statement
{
	protected QueryDefinition from;
	protected final List<JoinSpec> joins = new ArrayList<JoinSpec>();
	protected ExpressionList<Expression> columns = new ExpressionList<Expression>();
	protected boolean distinct;
	protected Expression where;
	protected ExpressionList<Expression> groupBy;
	protected Expression having;
	protected ExpressionList<SortKey> orderBy;
	protected Value limit;
	protected Value offset;
	protected MetadataTableSource source;

	@Override
	public StatementType getType()
	{
		return StatementType.SELECT;
	}

	@Override
	public QueryDefinition getTable()
	{
		return this.from;
	}

	public QueryDefinition getFrom()
	{
		return this.from;
	}

	public void setFrom(QueryDefinition from)
	{
		this.from = from;
	}

	/**
	 * The schema (database) part of the FROM table's name, or null.
	 */
	public String getSchema()
	{
		return this.from == null ? null : this.from.getSchema();
	}

	@Override
	public List<QueryDefinition> getSources()
	{
		List<QueryDefinition> result = new ArrayList<QueryDefinition>();
		if (this.from != null)
			result.add(this.from);
		for (JoinSpec j : this.joins)
			result.add(j.getTable());
		return result;
	}

	public List<JoinSpec> getJoinSpecs()
	{
		return this.joins;
	}

	public void addJoin(JoinSpec join)
	{
		join.getTable().setJoin(join.getType(), join.getExpression());
		this.joins.add(join);
	}

	@Override
	public List<StatementElement> getElements()
	{
		return elementsOf(this.columns);
	}

	/**
	 * The select list as columns (name and alias).
	 */
	public List<SelectColumn> getColumns()
	{
		List<SelectColumn> result = new ArrayList<SelectColumn>();
		for (Expression e : this.columns)
			result.add(e);
		return result;
	}

	/**
	 * The select list.
	 */
	public List<Expression> getFields()
	{
		return this.columns.toList();
	}

	public ExpressionList<Expression> getSelectList()
	{
		return this.columns;
	}

	public void addColumn(Expression column)
	{
		this.columns.add(column);
	}

	/**
	 * Whether the select list is only * (every column of the sources).
	 */
	public boolean isSelectAll()
	{
		return this.columns.size() == 1 && this.columns.get(0) instanceof WildcardExpression;
	}

	/**
	 * The selected column names separated by commas, as ColumnSpec.parse reads them.
	 */
	public String getColumnList()
	{
		StringBuilder sb = new StringBuilder();
		for (Expression e : this.columns)
		{
			if (sb.length() > 0)
				sb.append(", ");
			String name = e.getColumnName() != null ? e.getColumnName() : e.getName();
			sb.append(name.indexOf(',') >= 0 ? "[" + name + "]" : name);
		}
		return sb.toString();
	}

	public boolean isDistinct()
	{
		return this.distinct;
	}

	public void setDistinct(boolean distinct)
	{
		this.distinct = distinct;
	}

	public Expression getWhere()
	{
		return this.where;
	}

	public void setWhere(Expression where)
	{
		this.where = where;
	}

	/**
	 * The conditions of the WHERE clause that are joined by AND, each with the table of its column.
	 */
	public ExpressionList<Expression> getCriteria()
	{
		ExpressionList<Expression> result = new ExpressionList<Expression>();
		addConjuncts(this.where, result);
		return result;
	}

	private static void addConjuncts(Expression e, ExpressionList<Expression> into)
	{
		if (e == null)
			return;
		if (e instanceof LogicalExpression && ((LogicalExpression) e).getOperator() == LogicalOperator.And)
		{
			addConjuncts(((LogicalExpression) e).getLeft(), into);
			addConjuncts(((LogicalExpression) e).getRight(), into);
		}
		else
			into.add(e);
	}

	/**
	 * The GROUP BY list, or null.
	 */
	public Expression getGroupBy()
	{
		return this.groupBy;
	}

	public ExpressionList<Expression> getGroupByList()
	{
		return this.groupBy;
	}

	public void setGroupBy(ExpressionList<Expression> groupBy)
	{
		this.groupBy = groupBy;
	}

	public Expression getHaving()
	{
		return this.having;
	}

	public void setHaving(Expression having)
	{
		this.having = having;
	}

	/**
	 * The ORDER BY list (of SortKey), or null.
	 */
	public Expression getOrderBy()
	{
		return this.orderBy;
	}

	public ExpressionList<SortKey> getSortKeys()
	{
		return this.orderBy;
	}

	public void setOrderBy(ExpressionList<SortKey> orderBy)
	{
		this.orderBy = orderBy;
	}

	public Value getLimitValue()
	{
		return this.limit;
	}

	public Value getOffsetValue()
	{
		return this.offset;
	}

	public void setLimit(Value limit)
	{
		this.limit = limit;
	}

	public void setOffset(Value offset)
	{
		this.offset = offset;
	}

	/**
	 * The row limit (TOP or LIMIT), or -1 when none is set or its parameter is not bound.
	 */
	public int getLimit()
	{
		return intOf(this.limit);
	}

	/**
	 * The rows to skip (OFFSET), or -1 when none is set or its parameter is not bound.
	 */
	public int getSkip()
	{
		return intOf(this.offset);
	}

	private static int intOf(Value v)
	{
		if (v == null || v.getValue() == null || v.getValue().asNumber() == null)
			return -1;
		return v.getValue().asNumber().intValue();
	}

	/**
	 * The rows of a metadata table this statement reads, when the driver serves it.
	 */
	public MetadataTableSource getSource()
	{
		return this.source;
	}

	public void setSource(MetadataTableSource source)
	{
		this.source = source;
	}

	@Override
	public ItemList<Expression> getProjection()
	{
		ItemList<Expression> result = new ItemList<Expression>();
		for (Expression e : this.columns)
			result.add(e);
		return result;
	}

	@Override
	public List<Object> getEnhancedParts()
	{
		List<Object> parts = new ArrayList<Object>();
		parts.addAll(this.joins);
		for (QueryDefinition q : getSources())
		{
			if (q.getSubquery() != null)
				parts.add(q);
		}
		collectSubqueries(this.where, parts);
		collectSubqueries(this.having, parts);
		for (Expression e : this.columns)
			collectSubqueries(e, parts);
		return parts.isEmpty() ? null : parts;
	}

	private static void collectSubqueries(Expression e, List<Object> into)
	{
		if (e == null)
			return;
		if (e instanceof SubqueryExpression)
			into.add(e);
		for (Expression child : e.getChildren())
			collectSubqueries(child, into);
	}

	@Override
	public List<Value> getParameters()
	{
		List<Value> result = new ArrayList<Value>();
		for (Expression e : this.columns)
			collectParameters(e, result);
		for (QueryDefinition q : getSources())
		{
			if (q.getSubquery() != null)
				result.addAll(q.getSubquery().getParameters());
		}
		for (JoinSpec j : this.joins)
			collectParameters(j.getExpression(), result);
		collectParameters(this.where, result);
		collectParameters(this.groupBy, result);
		collectParameters(this.having, result);
		collectParameters(this.orderBy, result);
		if (this.limit != null && this.limit.isParameter())
			result.add(this.limit);
		if (this.offset != null && this.offset.isParameter())
			result.add(this.offset);
		return inTextOrder(result);
	}

	/**
	 * The select list as items: each expression's SQL, its alias, and the column it names ("*" for
	 * a wildcard).
	 */
	public List<SelectItem> getSelectItems()
	{
		List<SelectItem> items = new ArrayList<SelectItem>();
		for (Expression e : this.columns)
		{
			String column = e instanceof WildcardExpression ? "*" : e instanceof ColumnReference ? ((ColumnReference) e).getColumnName() : null;
			items.add(new SelectItem(e.toSql(), column, e.getAlias()));
		}
		return items;
	}

	@Override
	public String toSql()
	{
		StringBuilder sb = new StringBuilder("SELECT ");
		if (this.distinct)
			sb.append("DISTINCT ");
		for (int i = 0; i < this.columns.size(); i++)
		{
			Expression e = this.columns.get(i);
			if (i > 0)
				sb.append(", ");
			sb.append(e.toSql());
			if (e.getAlias() != null)
				sb.append(" AS [").append(e.getAlias()).append(']');
		}
		if (this.from != null)
			sb.append(" FROM ").append(this.from);
		for (JoinSpec j : this.joins)
			sb.append(' ').append(j.toSql());
		if (this.where != null)
			sb.append(" WHERE ").append(this.where.toSql());
		if (this.groupBy != null)
			sb.append(" GROUP BY ").append(inner(this.groupBy.toSql()));
		if (this.having != null)
			sb.append(" HAVING ").append(this.having.toSql());
		if (this.orderBy != null)
			sb.append(" ORDER BY ").append(inner(this.orderBy.toSql()));
		if (this.limit != null)
			sb.append(" LIMIT ").append(this.limit.toSql());
		if (this.offset != null)
			sb.append(" OFFSET ").append(this.offset.toSql());
		return sb.toString();
	}

	private static String inner(String list)
	{
		return list.substring(1, list.length() - 1);
	}

	/**
	 * The object the statement reads: its FROM source.
	 */
	public QueryDefinition getDefinition()
	{
		return getFrom();
	}
}
