package TaldaDex;

/**
 * Base of the functions that compute on column expressions with their values (plan-time
 * functions such as the result column of a computation). A function made with DEFAULT_NAME
 * answers to the name it is registered under in FunctionRegistry.
 */
public abstract class ExpressionFunction
{
	public static final String DEFAULT_NAME = null;

	private final String name;

	protected ExpressionFunction(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name != null ? name : FunctionRegistry.nameOf(this);
	}

	protected abstract ValueBinding evaluate(ValueBinding[] parms);
}
