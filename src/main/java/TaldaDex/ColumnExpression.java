package TaldaDex;

/**
 * A column in an expression or select list, with the alias it is selected under.
 */
public class ColumnExpression extends ColumnReference
{
	public ColumnExpression(QueryDefinition table, String name)
	{
		super(table, name);
	}

	public ColumnExpression(QueryDefinition table, String name, String alias)
	{
		super(table, name);
		setAlias(alias);
	}

	/**
	 * A column of the table with the given name (null for an unqualified column).
	 */
	public ColumnExpression(String tableName, String name, String alias)
	{
		this(tableName == null ? null : new QueryDefinition(tableName), name, alias);
	}

	private ResolvedColumn resolved;

	/**
	 * The schema the column's table is qualified with, or null.
	 */
	public String getSchemaName()
	{
		return getTable() == null ? null : getTable().getSchema();
	}

	/**
	 * The column a schema resolver bound the reference to, or null.
	 */
	public ResolvedColumn getResolved()
	{
		return resolved;
	}

	public void setResolved(ResolvedColumn resolved)
	{
		this.resolved = resolved;
	}
}
