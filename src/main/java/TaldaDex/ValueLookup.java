package TaldaDex;

/**
 * Name/value lookup over a set of string values.
 */
public interface ValueLookup
{
	/**
	 * The value stored under the name, or null.
	 */
	String lookup(String name);

	String[] getValues();

	/**
	 * The value stored under the name as an object of its own type (a number, a boolean, a date),
	 * or null; by default its text.
	 */
	default Object lookupValue(String name)
	{
		return lookup(name);
	}
}
