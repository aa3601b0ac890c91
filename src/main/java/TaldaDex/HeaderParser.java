package TaldaDex;

import java.util.Vector;

/**
 * Reads the name=value directives of an authentication challenge (RFC 2831, RFC 7616): values
 * may be quoted strings, in which separators and escaped characters are kept.
 */
final class HeaderParser
{
	private HeaderParser()
	{
	}

	/**
	 * The directives of text as {name, value} pairs, in order.
	 */
	public static Vector parse(String text, char separator)
	{
		Vector<String[]> out = new Vector<String[]>();
		int i = 0, n = text.length();
		while (i < n)
		{
			while (i < n && (text.charAt(i) == separator || Character.isWhitespace(text.charAt(i))))
				i++;
			int start = i;
			while (i < n && text.charAt(i) != '=' && text.charAt(i) != separator)
				i++;
			String name = text.substring(start, i).trim();
			StringBuilder value = new StringBuilder();
			if (i < n && text.charAt(i) == '=')
			{
				i++;
				while (i < n && Character.isWhitespace(text.charAt(i)))
					i++;
				if (i < n && text.charAt(i) == '"')
				{
					for (i++; i < n && text.charAt(i) != '"'; i++)
					{
						if (text.charAt(i) == '\\' && i + 1 < n)
							i++;
						value.append(text.charAt(i));
					}
					i++;
				}
				else
				{
					while (i < n && text.charAt(i) != separator)
						value.append(text.charAt(i++));
					value = new StringBuilder(value.toString().trim());
				}
			}
			if (name.length() > 0)
				out.add(new String[] { name, value.toString() });
		}
		return out;
	}

	/**
	 * The value of the first directive named name (ignoring case), or "" when there is none.
	 */
	public static String getValue(Vector params, String name)
	{
		for (Object p : params)
		{
			String[] pair = (String[]) p;
			if (pair[0].equalsIgnoreCase(name))
				return pair[1];
		}
		return "";
	}
}
