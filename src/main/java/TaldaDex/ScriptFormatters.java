package TaldaDex;

/**
 * Applies the formatter a script calls by name in [attr | name(args)]: the Formatter registered
 * in FunctionRegistry under that name (case ignored).
 */
public final class ScriptFormatters
{
	private ScriptFormatters()
	{
	}

	/**
	 * @param values the values of the attribute (null when it does not exist)
	 */
	public static String apply(String name, String[] values, String[] args) throws JsonException
	{
		Formatter f = FunctionRegistry.getFormatter(name);
		if (f == null)
			throw new JsonException("rsb:formatter", "The formatter '" + name + "' is not known.");
		try
		{
			return f.format(values, args);
		}
		catch (JsonException e)
		{
			throw e;
		}
		catch (ConversionException e)
		{
			throw new JsonException(e.getCode(), e.getMessage(), e);
		}
	}
}
