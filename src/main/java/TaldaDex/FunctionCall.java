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

	/**
	 * A call selected under an alias.
	 */
	public FunctionCall(String name, String alias, ColumnList<Expression> arguments)
	{
		this(name, null, arguments, null);
		setAlias(alias);
	}

	public FunctionCall(String name, ExpressionList<Expression> arguments)
	{
		this(name, null, arguments);
	}

	public FunctionCall(String name, String alias, ExpressionList<Expression> arguments)
	{
		this(name, alias, toColumnList(arguments));
	}

	private static ColumnList<Expression> toColumnList(ExpressionList<Expression> arguments)
	{
		ColumnList<Expression> list = new ColumnList<Expression>();
		for (Expression e : arguments)
			list.add(e);
		return list;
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

	/**
	 * The arguments, without the null that marks a searched CASE.
	 */
	@Override
	public Expression[] getChildren()
	{
		java.util.List<Expression> children = new java.util.ArrayList<Expression>();
		for (Expression argument : this.arguments)
		{
			if (argument != null)
				children.add(argument);
		}
		return children.toArray(new Expression[0]);
	}

	/**
	 * CASE and TRUNC, which the rewrites make of other calls, are computed by DriverFunctions;
	 * the functions the driver evaluates by FunctionRegistry on the row's values; the others
	 * (aggregates, functions the server computes) are unresolved.
	 */
	@Override
	public TypedValue evaluate(ValueLookup row) throws Exception
	{
		if (DriverFunctions.computes(this))
			return DriverFunctions.evaluate(this, row);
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
		if ("CASE".equalsIgnoreCase(this.name) && this.namespace == null)
			return caseSql();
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

	/**
	 * CASE [operand] WHEN .. THEN .. [ELSE ..] END; the arguments are the operand (null for a
	 * searched CASE), the WHEN/THEN pairs and the ELSE value.
	 */
	private String caseSql()
	{
		StringBuilder sb = new StringBuilder("CASE");
		Expression operand = this.arguments.size() > 0 ? this.arguments.get(0) : null;
		if (operand != null)
			sb.append(' ').append(operand.toSql());
		int i = 1;
		for (; i + 1 < this.arguments.size(); i += 2)
			sb.append(" WHEN ").append(this.arguments.get(i).toSql()).append(" THEN ").append(this.arguments.get(i + 1).toSql());
		if (i < this.arguments.size())
			sb.append(" ELSE ").append(this.arguments.get(i).toSql());
		return sb.append(" END").toString();
	}
}
