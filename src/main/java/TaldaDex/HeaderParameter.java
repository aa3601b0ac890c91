/*
 * Parses one "name=value" setting string into a name, a value, an optional bracketed subscript and
 * a flag for settings written without '='. The constructor does all the parsing, and the getters
 * only read the stored fields. The typed getters convert the stored value on each call and report
 * bad text as ConfigurationException 202.
 */
package TaldaDex;

public class HeaderParameter
{
	private String name = "";
	private String value = "";
	private boolean valueless = false;
	private int position = -1;
	private String subscript = "";

	public HeaderParameter(String parameterString)
	{
		this(parameterString, false);
	}

	public HeaderParameter(String parameterString, boolean unquote)
	{
		// Null or empty input keeps the defaults: empty name and value, valueless false, empty
		// subscript.
		if (parameterString == null || parameterString.length() == 0)
		{
			return;
		}

		// Only the first '=' splits, so "a=b=c" gives name "a" and value "b=c"; "a=" gives an
		// empty value that is still not valueless.
		int split = parameterString.indexOf("=");

		if (split == -1)
		{
			valueless = true;
			name = parameterString.trim();
		}
		else
		{
			name = parameterString.substring(0, split).trim();

			if (split < parameterString.length() - 1)
				value = parameterString.substring(split + 1).trim();

			// The quotes are stripped whether or not unquote is set: "\"abc\"" gives abc, the
			// unterminated "\"abc" also gives abc, and a lone quote gives an empty value.
			if ((value.startsWith("\"")))
			{
				int end = value.length();
				if (end > 1 && value.charAt(end - 1) == '\"')
					--end;
				value = value.substring(1, end);
				// Backslash escapes map r, n and t to control characters and keep any other
				// escaped character literally, so a\"b becomes a"b; a trailing lone backslash is
				// kept.
				if (unquote)
				{
					StringBuffer writer = new StringBuffer();
					for (int i = 0; i < value.length(); ++i)
					{
						if (value.charAt(i) == '\\'
							&& i + 1 < value.length())
						{
							++i;
							if (value.charAt(i) == 'r')
								writer.append('\r');
							else if (value.charAt(i) == 'n')
								writer.append('\n');
							else if (value.charAt(i) == 't')
								writer.append('\t');
							else
								writer.append(value.charAt(i));
						}
						else
							writer.append(value.charAt(i));
					}
					value = writer.toString();
				}
			}
		}

		// Only the first '[' counts: "opt[2]" gives name "opt" and subscript "2", "x[1]y" gives
		// name "xy", and the unclosed "x[1" gives name "x" and subscript "1".
		int subStart = name.indexOf("[");
		if (subStart != -1)
		{
			int subEnd = name.indexOf("]", subStart);
			if (subEnd < 0)
				subEnd = name.length();

			if (subEnd != subStart)
			{
				subscript = name.substring(subStart + 1, subEnd).trim();
			}

			name = name.substring(0, subStart)
				+ (subEnd == name.length() ? "" : name.substring(subEnd + 1));
		}
	}

	public String getSubscript()
	{
		return subscript;
	}

	public boolean isValueless()
	{
		return valueless;
	}

	public boolean matchesName(String compareName)
	{
		return StringUtils.equalsIgnoreCase(name, compareName);
	}

	public String getName()
	{
		return name;
	}

	public String getValue()
	{
		return value;
	}

	public String getUnquotedValue()
	{
		return value;
	}

	/**
	 * The value is matched case-insensitively and with surrounding spaces ignored; any word other
	 * than 1/yes/true or 0/no/false throws.
	 */
	public boolean getBooleanValue() throws ConfigurationException
	{
		String compare = value.toLowerCase().trim();
		if (compare.equals("1") || compare.equals("yes") || compare.equals("true"))
			return true;
		else if (compare.equals("0") || compare.equals("no") || compare.equals("false"))
			return false;

		throw new ConfigurationException(
			202,
			"Error parsing boolean value \""
				+ name + "\": [" + value + "]");
	}

	/**
	 * A "0x" prefix (any case) selects hex parsing, with the result cast to int; otherwise the
	 * value is read as decimal, so an empty value throws. The original parse exception is not
	 * kept.
	 */
	public int getIntValue() throws ConfigurationException
	{
		String compare = value.toLowerCase().trim();
		try
		{
			if (compare.startsWith("0x"))
				return (int) StringUtils.parseHex(compare.substring(2));
			else
				return Integer.parseInt(compare);
		}
		catch (Exception ex)
		{
			throw new ConfigurationException(
				202,
				"Error parsing integer value \""
					+ name + "\": [" + value + "]");
		}
	}

	/**
	 * Uses the same rules as getIntValue, but parses hex as a long without narrowing.
	 */
	public long getLongValue() throws ConfigurationException
	{
		String compare = value.toLowerCase().trim();
		try
		{
			if (compare.startsWith("0x"))
				return StringUtils.parseHexLong(compare.substring(2));
			else
				return Long.parseLong(compare);
		}
		catch (Exception ex)
		{
			throw new ConfigurationException(
				202,
				"Error parsing long value \""
					+ name + "\": [" + value + "]");
		}
	}
}
