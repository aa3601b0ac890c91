package TaldaDex;

/**
 * A value formatter of the script engine, as in [attr | name(params)]: computes a text from the
 * values of the attribute and the parameters of the call. FunctionRegistry holds them by name.
 */
public interface Formatter extends DocumentedFunction
{
	/**
	 * @param values the values of the attribute (null when it does not exist)
	 * @param params the parameters written in the call, never null
	 */
	String format(String[] values, String[] params) throws ConversionException;
}
