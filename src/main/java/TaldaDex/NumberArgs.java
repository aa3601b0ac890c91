package TaldaDex;

/**
 * Number arguments of the text functions: reading one, and the error for one that is not a
 * number.
 */
final class NumberArgs
{
	private NumberArgs()
	{
	}

	/**
	 * Reads text as a number into result[0]; false (result unchanged) when it is not one.
	 */
	static boolean tryParseDouble(String text, double[] result)
	{
		if (text == null)
			return false;
		try
		{
			result[0] = Double.parseDouble(text.trim());
			return true;
		}
		catch (NumberFormatException e)
		{
			return false;
		}
	}

	/**
	 * Fails with the function's error for an argument that is not a number.
	 */
	static void invalidNumber(String function, String value) throws JsonException
	{
		throw ErrorFactory.create(function, "The value [{0}] is not a valid number.", new Object[] { value });
	}
}
