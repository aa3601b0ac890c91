package TaldaDex;

/**
 * Base of the text functions that are also given the name they were called by (the name they are
 * registered under in FunctionRegistry).
 */
public abstract class FunctionBase2 extends ScalarFunction
{
	public abstract String evaluate(String name, String[] args) throws ConversionException;

	@Override
	public String evaluate(String[] args) throws ConversionException
	{
		return evaluate(FunctionRegistry.nameOf(this), args);
	}
}
