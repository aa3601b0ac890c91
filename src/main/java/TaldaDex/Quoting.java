package TaldaDex;

/**
 * Quoted SQL identifiers: [name], "name" or `name`.
 */
public final class Quoting
{
	private Quoting()
	{
	}

	public static boolean isQuoted(String name)
	{
		if (name == null || name.length() < 2)
			return false;
		char first = name.charAt(0);
		char last = name.charAt(name.length() - 1);
		return (first == '[' && last == ']') || (first == '"' && last == '"') || (first == '`' && last == '`');
	}
}
