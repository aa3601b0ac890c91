package TaldaDex;

import java.util.ArrayList;
import java.util.List;

/**
 * A statement that changes data in one table: its target, the columns it sets with their values,
 * and its WHERE condition.
 */
public abstract class DataChange extends SqlNode implements StatementPart
{
	private QueryDefinition target;
	private final List<SqlExpression> columns;
	private Expression condition;
	private CollectionTarget collectionTarget;

	protected DataChange(QueryDefinition target, List<SqlExpression> columns, Expression condition)
	{
		this.target = target;
		this.columns = columns == null ? new ArrayList<SqlExpression>() : columns;
		this.condition = condition;
	}

	@Override
	public QueryDefinition getQuery()
	{
		return this.target;
	}

	/**
	 * The target table.
	 */
	public QueryDefinition getName()
	{
		return this.target;
	}

	/**
	 * Sets the target table (for a statement built before its table is known).
	 */
	protected void setTargetTable(QueryDefinition target)
	{
		this.target = target;
	}

	public String getCollectionName()
	{
		return this.target.getCollection();
	}

	@Override
	public ObjectName getTable()
	{
		return new ObjectName(this.target.getCatalog(), this.target.getSchema(), this.target.getTableName());
	}

	public List<SqlExpression> getColumns()
	{
		return this.columns;
	}

	@Override
	public ColumnList<BatchColumn> getSetColumns()
	{
		ColumnList<BatchColumn> result = new ColumnList<BatchColumn>();
		for (SqlExpression c : this.columns)
			result.add(c);
		return result;
	}

	public Expression getCondition()
	{
		return this.condition;
	}

	public void setCondition(Expression condition)
	{
		this.condition = condition;
	}

	@Override
	public Filter getFilter()
	{
		return this.condition instanceof Filter ? (Filter) this.condition : null;
	}

	/**
	 * The collection the statement writes to, once the executor has resolved it.
	 */
	public CollectionTarget getCollectionTarget()
	{
		return this.collectionTarget;
	}

	/**
	 * Sets the collection and gives each target column its definition: the collection's column of
	 * that name, or, for a column the collection does not have (or a collection without a schema),
	 * a definition typed after the value the column receives.
	 */
	public void setTarget(CollectionTarget collectionTarget) throws Exception
	{
		this.collectionTarget = collectionTarget;
		TableSchema schema = null;
		try
		{
			schema = collectionTarget == null ? null : collectionTarget.getSchema();
		}
		catch (Exception e)
		{
			// a collection that cannot be described (e.g. one not created yet) has no known columns
			schema = null;
		}
		for (SqlExpression c : this.columns)
		{
			ColumnDefinition def = null;
			if (schema != null)
			{
				try
				{
					def = schema.getColumn(c.getName());
				}
				catch (ConversionException e)
				{
					def = null;
				}
			}
			if (def == null)
				def = new ColumnDefinition(c.getName(), c.getValueSqlType(), 2000);
			c.setColumnInfo(new ExpressionColumnInfo(def));
		}
	}

	@Override
	public List<Value> getParameters()
	{
		List<Value> result = new ArrayList<Value>();
		for (SqlExpression c : this.columns)
			collectParameters(c, result);
		collectParameters(this.condition, result);
		return inTextOrder(result);
	}

	protected String whereSql()
	{
		return this.condition == null ? "" : " WHERE " + this.condition.toSql();
	}

	protected String columnsSql(boolean withValues)
	{
		StringBuilder sb = new StringBuilder();
		for (SqlExpression c : this.columns)
		{
			if (sb.length() > 0)
				sb.append(", ");
			Expression v = c.getValueExpression();
			sb.append(withValues ? (v == null ? "NULL" : v.toSql()) : "[" + c.getName() + "]");
		}
		return sb.toString();
	}
}
