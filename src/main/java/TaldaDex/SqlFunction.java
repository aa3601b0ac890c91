package TaldaDex;

/**
 * Base of the typed SQL functions: a function descriptor (name, java.sql.Types code of the result,
 * least and most arguments) that computes its value from the values of its arguments, given as
 * Java objects (null for a SQL NULL).
 */
public abstract class SqlFunction extends FunctionDescriptor
{
	/** Reads argument values as the Java type a function needs. */
	protected final ArgumentConverter converter = ArgumentConverter.INSTANCE;

	private final int minArguments;
	private final int maxArguments;

	protected SqlFunction(String name, int resultType, int minArguments, int maxArguments)
	{
		super(name, resultType, minArguments, maxArguments);
		this.minArguments = minArguments;
		this.maxArguments = maxArguments;
	}

	public abstract Object evaluate(Object[] args) throws Exception;

	/**
	 * Fails with a function error when the number of arguments is outside the function's bounds.
	 */
	protected void checkArguments(Object[] args) throws JsonException
	{
		int count = args == null ? 0 : args.length;
		if (accepts(count))
			return;
		if (minArguments == maxArguments)
			throw ErrorFactory.create("Function", "The function {0} takes {1} parameter(s); {2} given.",
					new Object[] { getName(), minArguments, count });
		throw ErrorFactory.create("Function", "The function {0} takes {1} to {2} parameters; {3} given.",
				new Object[] { getName(), minArguments, maxArguments, count });
	}

	protected void validateArguments(Object[] args) throws JsonException
	{
		checkArguments(args);
	}

	protected boolean isNull(Object value)
	{
		return value == null;
	}

	/**
	 * The result column of a call, from its operands (the argument expressions, with their
	 * constant values where they have one): here a computed column of the function's result type.
	 */
	public ExpressionValuePair resolveType(SqlExpression[] operands) throws Exception
	{
		int type = getResultType();
		int length = SqlTypes.defaultLength(type);
		ComputedColumn column = new ComputedColumn(-1, "", "", "", "", getName(), getName(), type, 0, length,
				SqlTypes.displaySize(type, length), SqlTypes.defaultScale(type), false, false, false, true, true, true,
				false, null, null, null);
		return new ExpressionValuePair(column, null);
	}

	/**
	 * Whether a value that can't be converted is an error rather than a best effort.
	 */
	public boolean isStrict()
	{
		return false;
	}

	/**
	 * Whether equal arguments always give equal results.
	 */
	public boolean isDeterministic()
	{
		return true;
	}
}
