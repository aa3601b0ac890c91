package TaldaDex;

import java.util.Locale;

/**
 * Evaluates a function call the driver computes (FunctionRegistry, DriverFunctions) on the current
 * row of a ResultSetSource: arguments naming a column read it by name from the source.
 */
class ExpressionEvaluator
{
	private final FunctionCall function;
	private TypedValue last;

	private ExpressionEvaluator(FunctionCall function)
	{
		this.function = function;
	}

	/**
	 * The evaluator of a call in a statement; a function the driver does not compute is an error.
	 * Further options of the call (none are used) may follow.
	 */
	public static ExpressionEvaluator create(BaseConnection connection, Statement context, FunctionCall function,
			Object... options) throws Exception
	{
		if (function.isAggregate()
				|| (FunctionRegistry.getFunction(function.getName()) == null && !DriverFunctions.computes(function)))
			throw ErrorFactory.create("ExpressionEvaluator", "The function {0} is not evaluated by the driver.",
					new Object[] { function.getName() });
		return new ExpressionEvaluator(function);
	}

	/**
	 * The call's value (a Java object, null for NULL); an argument without a value is an error.
	 */
	public Object evaluate(final ResultSetSource rows) throws Exception
	{
		ValueLookup row = new ValueLookup()
		{
			@Override
			public String lookup(String name)
			{
				try
				{
					ColumnInfo[] columns = rows.getColumns();
					for (int i = 0; i < columns.length; i++)
						if (columns[i].name != null && columns[i].name.equalsIgnoreCase(name))
						{
							Object v = rows.getObject(i);
							return v == null ? null : v.toString();
						}
					return null;
				}
				catch (Exception e)
				{
					return null;
				}
			}

			@Override
			public String[] getValues()
			{
				return new String[0];
			}
		};
		TypedValue value = function.evaluate(row);
		if (value == null || value.isUnresolved())
			throw ErrorFactory.create("ExpressionEvaluator", "The function {0} has no value here.",
					new Object[] { function.getName() });
		this.last = value;
		return value.isNull() ? null : value.getValue();
	}

	/**
	 * What is known of the function: its registered descriptor, else one with the type of the
	 * value evaluated.
	 */
	public FunctionDescriptor getDefinition()
	{
		FunctionDescriptor d = FunctionRegistry.lookup(function.getName());
		if (d != null)
			return d;
		int n = function.getChildren().length;
		return new FunctionDescriptor(function.getName().toUpperCase(Locale.ROOT),
				last == null ? java.sql.Types.OTHER : last.getKind(), n, n);
	}
}
