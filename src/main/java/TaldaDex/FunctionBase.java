package TaldaDex;

/**
 * Base of the formatters that work on one attribute value: the first value of the attribute
 * (null when there is none) is formatted with the parameters of the call.
 */
public abstract class FunctionBase implements Formatter
{
	/**
	 * The formatted text of the value.
	 */
	public abstract String evaluate(String value, String[] params) throws ConversionException;

	@Override
	public String format(String[] values, String[] params) throws ConversionException
	{
		String value = values == null || values.length == 0 ? null : values[0];
		return evaluate(value, params == null ? new String[0] : params);
	}
}
