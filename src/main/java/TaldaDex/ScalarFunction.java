package TaldaDex;

/**
 * Base of the SQL functions that compute a text from the texts of their arguments (a SQL NULL is
 * a null text); each checks its own arguments and reports its own errors.
 */
public abstract class ScalarFunction implements DocumentedFunction
{
	public abstract String evaluate(String[] args) throws ConversionException;
}
