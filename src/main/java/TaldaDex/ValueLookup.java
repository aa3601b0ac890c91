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
}
