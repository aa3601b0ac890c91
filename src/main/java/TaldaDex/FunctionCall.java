package TaldaDex;

import java.util.Locale;

/**
 * A function call: name(arguments); CAST(x AS type(length, scale)) has the type name as a string
 * second argument and the length and scale, when given, as number arguments after it.
 * options holds a modifier written before the arguments
 * (DISTINCT), or null. In a FROM clause a function call is a table function whose source is the
 * table named by its first argument.
 */
public class FunctionCall extends ExpressionNode implements Invocation
{
	private static final String[] AGGREGATES = { "COUNT", "SUM", "AVG", "MIN", "MAX", "MEDIAN" };

	private final String name;
	private final String namespace;
	private final ColumnList<Expression> arguments;
	private final String options;

	public FunctionCall(String name, String namespace, ColumnList<Expression> arguments, String options)
	{
		this.name = name;
		this.namespace = namespace;
		this.arguments = arguments == null ? new ColumnList<Expression>() : arguments;
		this.options = options;
	}

	public FunctionCall(String name, ColumnList<Expression> arguments)
	{
		this(name, null, arguments, null);
	}

	@Override
	public String getName()
	{
		return this.name;
	}

	public String getNamespace()
	{
		return this.namespace;
	}

	public ColumnList<Expression> getArguments()
	{
		return this.arguments;
	}

	public String getOptions()
	{
		return this.options;
	}

	public boolean isDistinct()
	{
		return "DISTINCT".equalsIgnoreCase(this.options);
	}

	/**
	 * Whether the function is one of the SQL aggregates COUNT, SUM, AVG, MIN, MAX and MEDIAN.
	 */
	public boolean isAggregate()
	{
		String upper = this.name.toUpperCase(Locale.ROOT);
		for (String a : AGGREGATES)
		{
			if (a.equals(upper))
				return true;
		}
		return false;
	}

	/**
	 * For a table function, the table named by the first argument, else null.
	 */
	public QueryDefinition getSource()
	{
		if (this.arguments.size() > 0 && this.arguments.get(0) instanceof ColumnReference)
		{
			ColumnReference c = (ColumnReference) this.arguments.get(0);
			QueryDefinition t = c.getTable();
			return t != null ? new QueryDefinition(t.getCatalog(), t.getTableName(), c.getColumnName()) : new QueryDefinition(c.getColumnName());
		}
		return null;
	}

	@Override
	public Expression[] getChildren()
	{
		Expression[] children = new Expression[this.arguments.size()];
		for (int i = 0; i < children.length; i++)
			children[i] = this.arguments.get(i);
		return children;
	}

	/**
	 * Functions the driver evaluates are computed by FunctionRegistry on the row's values; the
	 * others (aggregates, functions the server computes) are unresolved.
	 */
	@Override
	public TypedValue evaluate(ValueLookup row) throws Exception
	{
		return FunctionRegistry.evaluate(this, row);
	}

	/**
	 * The type set on the call, else the type of the function's value.
	 */
	@Override
	public int getResultType()
	{
		int type = super.getResultType();
		return type != java.sql.Types.OTHER ? type : FunctionRegistry.resultTypeOf(this);
	}

	@Override
	public String toSql()
	{
		if ("CAST".equalsIgnoreCase(this.name) && this.arguments.size() >= 2 && this.arguments.size() <= 4 && this.arguments.get(1) instanceof Literal)
		{
			StringBuilder type = new StringBuilder(((Literal) this.arguments.get(1)).getValue().asString(""));
			for (int i = 2; i < this.arguments.size(); i++)
				type.append(i == 2 ? "(" : ", ").append(this.arguments.get(i).toSql());
			if (this.arguments.size() > 2)
				type.append(')');
			return "CAST(" + this.arguments.get(0).toSql() + " AS " + type + ")";
		}
		StringBuilder sb = new StringBuilder();
		if (this.namespace != null)
			sb.append(this.namespace).append('.');
		sb.append(this.name).append('(');
		if (this.options != null)
			sb.append(this.options).append(' ');
		for (int i = 0; i < this.arguments.size(); i++)
		{
			if (i > 0)
				sb.append(", ");
			sb.append(this.arguments.get(i).toSql());
		}
		return sb.append(')').toString();
	}
}
