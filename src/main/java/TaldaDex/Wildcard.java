package TaldaDex;

/**
 * Name patterns of the script engine: '*' matches any run of characters, '?' one character;
 * case is ignored. A null or empty pattern matches every name.
 */
public final class Wildcard
{
	private Wildcard()
	{
	}

	public static boolean matches(String name, String pattern)
	{
		if (pattern == null || pattern.isEmpty())
			return true;
		if (name == null)
			return false;
		return match(name.toLowerCase(), 0, pattern.toLowerCase(), 0);
	}

	private static boolean match(String s, int i, String p, int j)
	{
		while (j < p.length())
		{
			char c = p.charAt(j);
			if (c == '*')
			{
				for (int k = i; k <= s.length(); k++)
				{
					if (match(s, k, p, j + 1))
						return true;
				}
				return false;
			}
			if (i >= s.length() || (c != '?' && c != s.charAt(i)))
				return false;
			i++;
			j++;
		}
		return i == s.length();
	}
}
