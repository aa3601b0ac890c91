package TaldaDex;

/**
 * A complete SELECT query, as parsed or as built by the driver for its own server queries: besides
 * the SELECT parts it carries an explicit projection, extra column conditions and a command
 * document to send.
 */
public class ProcedureStatement extends ObjectRefStatement
{
	private final Statement parent;
	private ItemList<Expression> projection;
	private ObjectList<ColumnExpression> conditions;
	private Object command;

	/**
	 * A query, nested in the parent statement (null for a top-level query).
	 */
	public ProcedureStatement(Statement parent)
	{
		this.parent = parent;
	}

	public Statement getParent()
	{
		return this.parent;
	}

	/**
	 * The joined tables, in order.
	 */
	public ExpressionList<QueryDefinition> getJoins()
	{
		ExpressionList<QueryDefinition> result = new ExpressionList<QueryDefinition>();
		for (JoinSpec j : this.joins)
			result.add(j.getTable());
		return result;
	}

	/**
	 * The projection: the one set explicitly, else the select list.
	 */
	@Override
	public ItemList<Expression> getProjection()
	{
		return this.projection != null ? this.projection : super.getProjection();
	}

	public void setProjection(ItemList<Expression> projection)
	{
		this.projection = projection;
	}

	/**
	 * Sets the table the query reads.
	 */
	public void setTarget(ObjectName target)
	{
		this.from = new QueryDefinition(target.getCatalog(), target.getSchema(), target.getName());
	}

	public ObjectList<ColumnExpression> getConditions()
	{
		return this.conditions;
	}

	/**
	 * Columns the query must match, in addition to its WHERE clause.
	 */
	public void setConditions(ObjectList<ColumnExpression> conditions)
	{
		this.conditions = conditions;
	}

	/**
	 * Replaces the select list.
	 */
	public void setColumns(ExpressionList<? extends Expression> columns)
	{
		this.columns = new ExpressionList<Expression>();
		if (columns != null)
		{
			for (Expression e : columns)
				this.columns.add(e);
		}
	}

	public void setSelectList(ExpressionList<? extends Expression> columns)
	{
		setColumns(columns);
	}

	public void setTable(QueryDefinition table)
	{
		setFrom(table);
	}

	/**
	 * Adds a part: a table source becomes the FROM table (or, once there is one, a joined table);
	 * anything else is the command document the query sends.
	 */
	public void add(Object part)
	{
		if (part instanceof QueryDefinition)
		{
			if (this.from == null)
				this.from = (QueryDefinition) part;
			else
				addJoin(new JoinSpec(JoinType.Cross, (QueryDefinition) part, null));
		}
		else
			this.command = part;
	}

	/**
	 * The command document added to the query, or null.
	 */
	public Object getCommand()
	{
		return this.command;
	}

	/**
	 * The tables the query reads: its FROM table and the joined ones, in order.
	 */
	public java.util.List<ObjectName> getTables()
	{
		java.util.List<ObjectName> tables = new java.util.ArrayList<ObjectName>();
		for (QueryDefinition q : getSources())
		{
			if (q.getSubquery() == null)
				tables.add(new ObjectName(q.getCatalog(), q.getSchema(), q.getTableName()));
		}
		return tables;
	}
}
