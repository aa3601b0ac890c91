package TaldaDex;

/**
 * Reads the content lines of vCard text (RFC 6350): folded lines (a line break followed by a space
 * or tab) are joined, and each line "group.NAME;PARAM=value;...:value" is handed to the handler
 * as the property NAME with its value, then its parameters (a parameter without '=' is a TYPE).
 */
public class VCardParser
{
	private final ValueHandler handler;

	public VCardParser(ValueHandler handler)
	{
		this.handler = handler;
	}

	public void parse(String text)
	{
		String unfolded = text.replace("\r\n", "\n").replace("\r", "\n").replaceAll("\n[ \t]", "");
		for (String line : unfolded.split("\n"))
		{
			if (line.trim().isEmpty())
				continue;
			int colon = valueStart(line);
			if (colon < 0)
				continue;
			String head = line.substring(0, colon);
			String value = line.substring(colon + 1);
			String[] parts = splitParameters(head);
			String name = parts[0];
			int dot = name.indexOf('.');
			if (dot >= 0)
				name = name.substring(dot + 1);
			handler.parseProperty(name, value);
			for (int i = 1; i < parts.length; i++)
			{
				int eq = parts[i].indexOf('=');
				if (eq < 0)
					handler.setPropertyParam("type", parts[i]);
				else
					handler.setPropertyParam(parts[i].substring(0, eq).toLowerCase(), unquote(parts[i].substring(eq + 1)));
			}
		}
	}

	/**
	 * The colon that ends the name and parameters (colons inside quoted parameter values do not).
	 */
	private static int valueStart(String line)
	{
		boolean quoted = false;
		for (int i = 0; i < line.length(); i++)
		{
			char c = line.charAt(i);
			if (c == '"')
				quoted = !quoted;
			else if (c == ':' && !quoted)
				return i;
		}
		return -1;
	}

	private static String[] splitParameters(String head)
	{
		java.util.List<String> parts = new java.util.ArrayList<String>();
		boolean quoted = false;
		int start = 0;
		for (int i = 0; i < head.length(); i++)
		{
			char c = head.charAt(i);
			if (c == '"')
				quoted = !quoted;
			else if (c == ';' && !quoted)
			{
				parts.add(head.substring(start, i));
				start = i + 1;
			}
		}
		parts.add(head.substring(start));
		return parts.toArray(new String[0]);
	}

	private static String unquote(String value)
	{
		return value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"") ? value.substring(1, value.length() - 1) : value;
	}
}
