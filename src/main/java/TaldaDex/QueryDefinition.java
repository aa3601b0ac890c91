package TaldaDex;

/**
 * A table source of a query: [catalog.][schema.]table with an optional alias, or a subquery, a
 * table function or a redirection to another target. For MongoDB the schema is the database and
 * the table is the collection.
 */
public class QueryDefinition
{
	private final String catalog;
	private final String schema;
	private final String table;
	private String alias;
	private Statement subquery;
	private QueryDefinition target;
	private FunctionCall tableFunction;
	private ColumnDefinition[] definition;
	private ParentReference parentReference;
	private Expression joinCondition;
	private JoinType joinType;

	/**
	 * A table known only by name (a collection, or a name such as $cmd.writeErrors).
	 */
	public QueryDefinition(String table)
	{
		this(null, null, table, null);
	}

	public QueryDefinition(String catalog, String schema, String table)
	{
		this(catalog, schema, table, null);
	}

	public QueryDefinition(String catalog, String schema, String table, String alias)
	{
		this.catalog = catalog;
		this.schema = schema;
		this.table = table;
		this.alias = alias;
	}

	/**
	 * A subquery source: (SELECT ...) AS alias.
	 */
	public QueryDefinition(Statement subquery, String alias)
	{
		this(null, null, null, alias);
		this.subquery = subquery;
	}

	public String getCatalog()
	{
		return this.catalog;
	}

	public String getSchema()
	{
		return this.schema;
	}

	public String getTable()
	{
		return this.table;
	}

	public String getTableName()
	{
		return this.table;
	}

	public String getName()
	{
		return this.table;
	}

	/**
	 * The MongoDB database: the schema part of the name, or null when the name has none.
	 */
	public String getDatabase()
	{
		return this.schema == null || this.schema.length() == 0 ? null : this.schema;
	}

	/**
	 * The MongoDB collection: the table part of the name.
	 */
	public String getCollection()
	{
		return this.table;
	}

	public String getCollectionName()
	{
		return getCollection();
	}

	/**
	 * The alias, or the table name when no alias is given.
	 */
	public String getAlias()
	{
		return this.alias != null ? this.alias : this.table;
	}

	public boolean hasAlias()
	{
		return this.alias != null;
	}

	public void setAlias(String alias)
	{
		this.alias = alias;
	}

	/**
	 * Whether the name refers to this source: its alias, or its table name when it has no alias.
	 */
	public boolean isNamed(String name)
	{
		if (name == null)
			return false;
		if (this.alias != null)
			return name.equalsIgnoreCase(this.alias);
		return name.equalsIgnoreCase(this.table);
	}

	public Statement getSubquery()
	{
		return this.subquery;
	}

	public QueryDefinition getTarget()
	{
		return this.target;
	}

	public void setTarget(QueryDefinition target)
	{
		this.target = target;
	}

	public FunctionCall getTableFunction()
	{
		return this.tableFunction;
	}

	public void setTableFunction(FunctionCall tableFunction)
	{
		this.tableFunction = tableFunction;
	}

	/**
	 * Column definitions given in place for this source (for example by a metadata table), or
	 * null when its columns come from the schema.
	 */
	public ColumnDefinition[] getDefinition()
	{
		return this.definition;
	}

	public void setDefinition(ColumnDefinition[] definition)
	{
		this.definition = definition;
	}

	/**
	 * The parent of a child table (a table of nested documents joined to the table it is nested
	 * in), or null.
	 */
	public ParentReference getParentReference()
	{
		return this.parentReference;
	}

	public void setParentReference(ParentReference parentReference)
	{
		this.parentReference = parentReference;
	}

	public boolean isChildTable()
	{
		return this.parentReference != null;
	}

	/**
	 * Whether the table holds documents nested in another table's documents: a child table whose
	 * name continues its parent's name with a path (parent.field).
	 */
	public boolean isEmbedded()
	{
		if (this.parentReference == null || this.table == null)
			return false;
		String parent = this.parentReference.getTable().getTableName();
		return parent != null && this.table.length() > parent.length() + 1
				&& this.table.regionMatches(true, 0, parent, 0, parent.length())
				&& this.table.charAt(parent.length()) == '.';
	}

	/**
	 * The ON condition when this source is the right side of a join, else null.
	 */
	public Expression getJoinCondition()
	{
		return this.joinCondition;
	}

	public JoinType getJoinType()
	{
		return this.joinType;
	}

	void setJoin(JoinType joinType, Expression joinCondition)
	{
		this.joinType = joinType;
		this.joinCondition = joinCondition;
	}

	/**
	 * The name in SQL form, bracket-quoted: [catalog].[schema].[table].
	 */
	public String toSql()
	{
		if (this.subquery != null)
			return "(" + this.subquery + ")";
		StringBuilder sb = new StringBuilder();
		if (this.catalog != null)
			sb.append('[').append(this.catalog).append("].");
		if (this.schema != null)
			sb.append('[').append(this.schema).append("].");
		sb.append('[').append(this.table).append(']');
		return sb.toString();
	}

	@Override
	public String toString()
	{
		return this.alias != null ? toSql() + " AS " + this.alias : toSql();
	}
}
