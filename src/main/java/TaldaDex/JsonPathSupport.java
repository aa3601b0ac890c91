package TaldaDex;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Selects the values of a JSON document that a JSONPath names, for the JSON functions. The path
 * starts at $ (the document) with steps .name or ['name'] (a member), .* or [*] (every member or
 * item), [n] (the item at n, from 0) and [a..b], [a..], [..b] (the items from a to b, both
 * included). An array that the path selects as a whole gives its items.
 */
final class JsonPathSupport
{
	/** A JSON null in the parsed document. */
	private static final Object NULL = new Object();

	private JsonPathSupport()
	{
	}

	/**
	 * args[0] is the JSON text, args[1] the path ($ when there is none): the selected values as
	 * text (objects and arrays as JSON), a JSON null as null.
	 */
	static Vector selectValues(String[] args) throws JsonException
	{
		Vector<String> values = new Vector<String>();
		if (args == null || args.length == 0 || args[0] == null)
			return values;
		String path = args.length > 1 && args[1] != null ? args[1].trim() : "$";
		List<Object> nodes = new ArrayList<Object>();
		nodes.add(new Reader(args[0]).document());
		int[] pos = { 0 };
		if (path.startsWith("$"))
			pos[0] = 1;
		while (pos[0] < path.length())
			nodes = step(path, pos, nodes);
		for (Object node : nodes)
		{
			if (node instanceof List)
			{
				for (Object item : (List<?>) node)
					values.add(text(item));
			}
			else
				values.add(text(node));
		}
		return values;
	}

	/**
	 * Applies the step at pos to every node.
	 */
	private static List<Object> step(String path, int[] pos, List<Object> nodes) throws JsonException
	{
		List<Object> out = new ArrayList<Object>();
		char c = path.charAt(pos[0]);
		if (c == '.')
		{
			int start = ++pos[0];
			while (pos[0] < path.length() && path.charAt(pos[0]) != '.' && path.charAt(pos[0]) != '[')
				pos[0]++;
			String name = path.substring(start, pos[0]);
			for (Object node : nodes)
				member(node, name, out);
			return out;
		}
		if (c != '[')
			throw badPath(path);
		int end = path.indexOf(']', pos[0]);
		if (end < 0)
			throw badPath(path);
		String sel = path.substring(pos[0] + 1, end).trim();
		pos[0] = end + 1;
		if (sel.length() > 1 && (sel.charAt(0) == '\'' || sel.charAt(0) == '"'))
		{
			for (Object node : nodes)
				member(node, sel.substring(1, sel.length() - 1), out);
			return out;
		}
		if (sel.equals("*"))
		{
			for (Object node : nodes)
				member(node, "*", out);
			return out;
		}
		int range = sel.indexOf("..");
		int from;
		int to;
		try
		{
			if (range < 0)
				from = to = Integer.parseInt(sel);
			else
			{
				String a = sel.substring(0, range).trim();
				String b = sel.substring(range + 2).trim();
				from = a.isEmpty() ? 0 : Integer.parseInt(a);
				to = b.isEmpty() ? Integer.MAX_VALUE : Integer.parseInt(b);
			}
		}
		catch (NumberFormatException e)
		{
			throw badPath(path);
		}
		for (Object node : nodes)
		{
			if (!(node instanceof List))
				continue;
			List<?> items = (List<?>) node;
			for (int i = Math.max(0, from); i <= to && i < items.size(); i++)
				out.add(items.get(i));
		}
		return out;
	}

	private static void member(Object node, String name, List<Object> out)
	{
		if (node instanceof Map)
		{
			Map<?, ?> members = (Map<?, ?>) node;
			if (name.equals("*"))
				out.addAll(members.values());
			else if (members.containsKey(name))
				out.add(members.get(name));
		}
		else if (node instanceof List && name.equals("*"))
			out.addAll((List<?>) node);
	}

	private static String text(Object node)
	{
		if (node == NULL)
			return null;
		if (node instanceof String)
			return (String) node;
		if (node instanceof Map || node instanceof List)
		{
			StringBuilder sb = new StringBuilder();
			write(node, sb);
			return sb.toString();
		}
		return String.valueOf(node);
	}

	private static void write(Object node, StringBuilder sb)
	{
		if (node instanceof Map)
		{
			sb.append('{');
			boolean first = true;
			for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet())
			{
				if (!first)
					sb.append(',');
				first = false;
				JsonDocument.quote((String) e.getKey(), sb);
				sb.append(':');
				write(e.getValue(), sb);
			}
			sb.append('}');
		}
		else if (node instanceof List)
		{
			sb.append('[');
			for (int i = 0; i < ((List<?>) node).size(); i++)
			{
				if (i > 0)
					sb.append(',');
				write(((List<?>) node).get(i), sb);
			}
			sb.append(']');
		}
		else if (node instanceof String)
			JsonDocument.quote((String) node, sb);
		else
			sb.append(node == NULL ? "null" : String.valueOf(node));
	}

	private static JsonException badPath(String path)
	{
		return ErrorFactory.create("Function", "The JSONPath '{0}' is not valid.", new Object[] { path });
	}

	/**
	 * Reads JSON text into maps, lists, strings, numbers (as written), booleans and NULL.
	 */
	private static final class Reader
	{
		private final String text;
		private int pos;

		Reader(String text)
		{
			this.text = text;
		}

		Object document() throws JsonException
		{
			Object value = value();
			space();
			if (pos < text.length())
				throw bad();
			return value;
		}

		private Object value() throws JsonException
		{
			space();
			if (pos >= text.length())
				throw bad();
			char c = text.charAt(pos);
			if (c == '{')
			{
				pos++;
				Map<String, Object> members = new LinkedHashMap<String, Object>();
				space();
				if (accept('}'))
					return members;
				do
				{
					space();
					if (pos >= text.length() || text.charAt(pos) != '"')
						throw bad();
					String name = string();
					space();
					if (!accept(':'))
						throw bad();
					members.put(name, value());
					space();
				}
				while (accept(','));
				if (!accept('}'))
					throw bad();
				return members;
			}
			if (c == '[')
			{
				pos++;
				List<Object> items = new ArrayList<Object>();
				space();
				if (accept(']'))
					return items;
				do
				{
					items.add(value());
					space();
				}
				while (accept(','));
				if (!accept(']'))
					throw bad();
				return items;
			}
			if (c == '"')
				return string();
			int start = pos;
			while (pos < text.length() && ",]} \t\r\n".indexOf(text.charAt(pos)) < 0)
				pos++;
			String word = text.substring(start, pos);
			if (word.equals("null"))
				return NULL;
			if (word.equals("true") || word.equals("false"))
				return Boolean.valueOf(word);
			try
			{
				Double.parseDouble(word);
				return new StringBuilder(word);
			}
			catch (NumberFormatException e)
			{
				throw bad();
			}
		}

		private String string() throws JsonException
		{
			int[] at = { pos };
			try
			{
				String s = JsonDocument.parseString(text, at);
				pos = at[0];
				return s;
			}
			catch (JoseException e)
			{
				pos = at[0];
				throw bad();
			}
		}

		private boolean accept(char c)
		{
			if (pos < text.length() && text.charAt(pos) == c)
			{
				pos++;
				return true;
			}
			return false;
		}

		private void space()
		{
			while (pos < text.length() && Character.isWhitespace(text.charAt(pos)))
				pos++;
		}

		private JsonException bad()
		{
			return ErrorFactory.create("Function", "The JSON text is not valid at position {0}.", new Object[] { pos });
		}
	}
}
