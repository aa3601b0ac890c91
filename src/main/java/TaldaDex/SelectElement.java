package TaldaDex;

/**
 * An item of a result's select list as the result set binds it: its name, the label it is shown
 * under (the alias, else the name), the table it reads and its binding to the source columns.
 */
public abstract class SelectElement
{
	private final Expression expression;
	private BindingTracker binding;

	protected SelectElement(Expression expression)
	{
		this.expression = expression;
	}

	/**
	 * The element for a select-list item: a column, an aggregate, another function call, or a
	 * computed expression.
	 */
	public static SelectElement of(Expression item)
	{
		if (item instanceof ColumnReference || item instanceof WildcardExpression)
			return new ColumnElement(item);
		if (item instanceof FunctionCall)
			return ((FunctionCall) item).isAggregate() ? new AggregateElement(item) : new FunctionElement(item);
		return new ExpressionElement(item);
	}

	public Expression getExpression()
	{
		return this.expression;
	}

	public BindingTracker getBinding()
	{
		return this.binding;
	}

	public void setBinding(BindingTracker binding)
	{
		this.binding = binding;
	}

	public String getName()
	{
		String column = this.expression.getColumnName();
		return column != null ? column : this.expression.getName();
	}

	public String getLabel()
	{
		String alias = this.expression.getAlias();
		return alias != null ? alias : getName();
	}

	public QueryDefinition getTable()
	{
		return this.expression.getTable();
	}
}
