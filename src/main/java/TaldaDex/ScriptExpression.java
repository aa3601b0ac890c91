package TaldaDex;

import java.util.ArrayList;
import java.util.List;

/**
 * A value as scripts write it: text with references in square brackets. A reference names an
 * attribute ("[name]" of the default item, "[item.name]" of an item or variable provider) or a
 * quoted literal, and may pass the value through formatters: "[item.name | trim() | left(3)]".
 * "\[" and "\]" stand for the brackets themselves. A value that is one reference alone evaluates
 * to null when the attribute does not exist; in longer text a missing value reads as "".
 */
public class ScriptExpression
{
	private final String text;
	private final ScriptElement element;
	private List<Object> parts;

	public ScriptExpression(String text, ScriptElement element)
	{
		this.text = text == null ? "" : text;
		this.element = element;
	}

	public String getText()
	{
		return text;
	}

	public ScriptElement getElement()
	{
		return element;
	}

	public String evaluate(RequestContext context) throws JsonException
	{
		if (parts == null)
			parts = parse(text);
		if (parts.size() == 1 && parts.get(0) instanceof Reference)
			return ((Reference) parts.get(0)).evaluate(context);
		StringBuilder sb = new StringBuilder();
		for (Object part : parts)
		{
			if (part instanceof Reference)
			{
				String value = ((Reference) part).evaluate(context);
				if (value != null)
					sb.append(value);
			}
			else
				sb.append((String) part);
		}
		return sb.toString();
	}

	private List<Object> parse(String s) throws JsonException
	{
		List<Object> result = new ArrayList<Object>();
		StringBuilder literal = new StringBuilder();
		int i = 0;
		while (i < s.length())
		{
			char c = s.charAt(i);
			if (c == '\\' && i + 1 < s.length() && (s.charAt(i + 1) == '[' || s.charAt(i + 1) == ']'))
			{
				literal.append(s.charAt(i + 1));
				i += 2;
				continue;
			}
			if (c == '[')
			{
				int close = matchingBracket(s, i);
				if (close < 0)
					throw syntax("The reference '" + s.substring(i) + "' has no closing bracket.");
				if (literal.length() > 0)
				{
					result.add(literal.toString());
					literal.setLength(0);
				}
				result.add(parseReference(s.substring(i + 1, close)));
				i = close + 1;
				continue;
			}
			literal.append(c);
			i++;
		}
		if (literal.length() > 0 || result.isEmpty())
			result.add(literal.toString());
		return result;
	}

	private static int matchingBracket(String s, int open)
	{
		int depth = 0;
		char quote = 0;
		for (int i = open; i < s.length(); i++)
		{
			char c = s.charAt(i);
			if (quote != 0)
			{
				if (c == '\\' && i + 1 < s.length())
					i++;
				else if (c == quote)
					quote = 0;
			}
			else if ((c == '\'' || c == '"') && depth > 0)
				quote = c;
			else if (c == '[')
				depth++;
			else if (c == ']' && --depth == 0)
				return i;
		}
		return -1;
	}

	private Reference parseReference(String body) throws JsonException
	{
		List<String> pieces = splitTopLevel(body, '|');
		Reference ref = new Reference();
		String head = pieces.get(0).trim();
		if (isQuoted(head))
			ref.literal = unquote(head);
		else
			ref.name = head;
		for (int i = 1; i < pieces.size(); i++)
		{
			String call = pieces.get(i).trim();
			int open = call.indexOf('(');
			String name = open < 0 ? call : call.substring(0, open).trim();
			String args = "";
			if (open >= 0)
			{
				int close = call.lastIndexOf(')');
				if (close < open)
					throw syntax("The formatter call '" + call + "' has no closing parenthesis.");
				args = call.substring(open + 1, close);
			}
			if (name.isEmpty())
				throw syntax("A formatter name is missing in '[" + body + "]'.");
			ref.formatters.add(name);
			List<String> list = args.trim().isEmpty() ? new ArrayList<String>() : splitTopLevel(args, ',');
			ref.arguments.add(list);
		}
		return ref;
	}

	private static List<String> splitTopLevel(String s, char separator)
	{
		List<String> result = new ArrayList<String>();
		int depth = 0;
		char quote = 0;
		int start = 0;
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			if (quote != 0)
			{
				if (c == '\\' && i + 1 < s.length())
					i++;
				else if (c == quote)
					quote = 0;
			}
			else if (c == '\'' || c == '"')
				quote = c;
			else if (c == '[' || c == '(')
				depth++;
			else if (c == ']' || c == ')')
				depth--;
			else if (c == separator && depth == 0)
			{
				result.add(s.substring(start, i));
				start = i + 1;
			}
		}
		result.add(s.substring(start));
		return result;
	}

	private static boolean isQuoted(String s)
	{
		return s.length() >= 2 && (s.charAt(0) == '\'' || s.charAt(0) == '"') && s.charAt(s.length() - 1) == s.charAt(0);
	}

	private static String unquote(String s)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 1; i < s.length() - 1; i++)
		{
			char c = s.charAt(i);
			if (c == '\\' && i + 1 < s.length() - 1)
				c = s.charAt(++i);
			sb.append(c);
		}
		return sb.toString();
	}

	private JsonException syntax(String message)
	{
		return new ScriptSyntaxException("rsb:expression", message, element);
	}

	/**
	 * One bracketed reference with its formatter calls.
	 */
	private static class Reference
	{
		String name;
		String literal;
		final List<String> formatters = new ArrayList<String>();
		final List<List<String>> arguments = new ArrayList<List<String>>();

		String evaluate(RequestContext context) throws JsonException
		{
			String value = literal != null ? literal : context.getValue(name);
			String[] values = literal != null ? new String[] { literal } : formatters.isEmpty() ? null : context.getValues(name);
			for (int i = 0; i < formatters.size(); i++)
			{
				List<String> raw = arguments.get(i);
				String[] args = new String[raw.size()];
				for (int j = 0; j < args.length; j++)
				{
					String a = raw.get(j).trim();
					args[j] = isQuoted(a) ? unquote(a) : a.indexOf('[') >= 0 ? new ScriptExpression(a, null).evaluate(context) : a;
				}
				value = ScriptFormatters.apply(formatters.get(i), i == 0 ? values : value == null ? null : new String[] { value }, args);
			}
			return value;
		}
	}
}
