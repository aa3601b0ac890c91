package TaldaDex;

import java.util.ArrayList;
import java.util.List;

/**
 * A streaming JSON parser that reports a document to a JsonHandler as element events. Each
 * document is an element named "json"; objects and arrays start and end as "{" / "}" and "[" /
 * "]"; a member starts and ends as its name; a scalar array item ends as "". While an event is
 * handled, the parser's stack tells where it is: getDepth() levels, the name at each level and,
 * for an array level, the index of its current item; getTokenType() is the type of the current
 * value (0 object, 1 array, 2 string, 3 number, 4 boolean, 5 null). End events come before the
 * level is taken off the stack. In the JSON lines format (InputFormat=1) each line is a document.
 */
public class JsonParser
{
	public static final int OBJECT = 0;
	public static final int ARRAY = 1;
	public static final int STRING = 2;
	public static final int NUMBER = 3;
	public static final int BOOLEAN = 4;
	public static final int NULL = 5;

	private static class Level
	{
		final String name;
		int index;
		int type;

		Level(String name, int type)
		{
			this.name = name;
			this.type = type;
		}
	}

	private final JsonHandler handler;
	private final List<Level> stack = new ArrayList<Level>();
	private final StringBuilder pending = new StringBuilder();
	private String text = "";
	private int pos;
	private int tokenType;
	private boolean validate;
	private int inputFormat;

	public JsonParser(JsonHandler handler)
	{
		this.handler = handler;
	}

	public void setValidate(boolean validate)
	{
		this.validate = validate;
	}

	/**
	 * A setting "Name=value"; InputFormat (0 JSON, 1 JSON lines) changes how input is split into
	 * documents, the others describe how events are fired, which is how this parser fires them.
	 */
	public void setConfig(String setting)
	{
		int eq = setting.indexOf('=');
		if (eq > 0 && setting.substring(0, eq).trim().equalsIgnoreCase("InputFormat"))
			inputFormat = Strings.toInt(setting.substring(eq + 1).trim(), 0);
	}

	public void reset()
	{
		stack.clear();
		pending.setLength(0);
		text = "";
		pos = 0;
		tokenType = 0;
		inputFormat = 0;
	}

	public void setInput(String input)
	{
		text = input == null ? "" : input;
		pos = 0;
	}

	public int getDepth()
	{
		return stack.size();
	}

	public String getNameAt(int level)
	{
		return level >= 0 && level < stack.size() ? stack.get(level).name : "";
	}

	public int getIndexAt(int level)
	{
		return level >= 0 && level < stack.size() ? stack.get(level).index : 0;
	}

	public int getTokenType()
	{
		return tokenType;
	}

	/**
	 * Parses the input given with setInput.
	 */
	public void parse() throws ConversionException
	{
		handler.onInputStart(null);
		parseDocuments(text);
		handler.onInputEnd(null);
	}

	/**
	 * Parses the documents that the text fed so far completes; the rest waits for more.
	 */
	public void parseChunk(char[] chars, int offset, int length) throws ConversionException
	{
		pending.append(chars, offset, length);
		int end = completeDocumentsEnd(pending);
		if (end > 0)
		{
			String complete = pending.substring(0, end);
			pending.delete(0, end);
			parseDocuments(complete);
		}
	}

	private int completeDocumentsEnd(CharSequence s)
	{
		int depth = 0;
		boolean inString = false;
		int end = 0;
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			if (inString)
			{
				if (c == '\\')
					i++;
				else if (c == '"')
					inString = false;
			}
			else if (c == '"')
				inString = true;
			else if (c == '{' || c == '[')
				depth++;
			else if ((c == '}' || c == ']') && --depth == 0)
				end = i + 1;
		}
		return end;
	}

	private void parseDocuments(String input) throws ConversionException
	{
		text = input;
		pos = 0;
		if (inputFormat == 1)
		{
			for (String line : input.split("\r?\n"))
			{
				if (line.trim().isEmpty())
					continue;
				text = line;
				pos = 0;
				document();
			}
			return;
		}
		skipSpace();
		while (pos < text.length())
		{
			document();
			skipSpace();
		}
	}

	private void document() throws ConversionException
	{
		skipSpace();
		stack.add(new Level("json", typeOfNext()));
		handler.startElement("json");
		value();
		tokenType = stack.get(0).type;
		handler.endElement("json");
		stack.clear();
		skipSpace();
		if (inputFormat == 1 && pos < text.length())
			throw error("Unexpected text after the document");
	}

	private int typeOfNext() throws ConversionException
	{
		skipSpace();
		if (pos >= text.length())
			throw error("Unexpected end of input");
		char c = text.charAt(pos);
		switch (c)
		{
			case '{':
				return OBJECT;
			case '[':
				return ARRAY;
			case '"':
				return STRING;
			case 't':
			case 'f':
				return BOOLEAN;
			case 'n':
				return NULL;
			default:
				if (c == '-' || Character.isDigit(c))
					return NUMBER;
				throw error("Unexpected character '" + c + "'");
		}
	}

	private void value() throws ConversionException
	{
		int type = typeOfNext();
		if (type == OBJECT)
			object();
		else if (type == ARRAY)
			array();
		else
		{
			String v = scalar(type);
			tokenType = type;
			handler.onValue(v);
		}
	}

	private void object() throws ConversionException
	{
		pos++;
		stack.add(new Level("{", OBJECT));
		tokenType = OBJECT;
		handler.startElement("{");
		skipSpace();
		if (peek() == '}')
			pos++;
		else
		{
			while (true)
			{
				skipSpace();
				if (peek() != '"')
					throw error("A member name is expected");
				String name = string();
				skipSpace();
				if (peek() != ':')
					throw error("':' is expected");
				pos++;
				Level member = new Level(name, typeOfNext());
				stack.add(member);
				tokenType = member.type;
				handler.startElement(name);
				value();
				tokenType = member.type;
				handler.endElement(name);
				stack.remove(stack.size() - 1);
				skipSpace();
				char c = peek();
				pos++;
				if (c == '}')
					break;
				if (c != ',')
					throw error("',' or '}' is expected");
			}
		}
		tokenType = OBJECT;
		handler.endElement("}");
		stack.remove(stack.size() - 1);
	}

	private void array() throws ConversionException
	{
		pos++;
		Level level = new Level("[", ARRAY);
		stack.add(level);
		tokenType = ARRAY;
		handler.startElement("[");
		skipSpace();
		if (peek() == ']')
			pos++;
		else
		{
			for (int i = 0;; i++)
			{
				level.index = i;
				int type = typeOfNext();
				value();
				if (type != OBJECT && type != ARRAY)
				{
					tokenType = type;
					handler.endElement("");
				}
				skipSpace();
				char c = peek();
				pos++;
				if (c == ']')
					break;
				if (c != ',')
					throw error("',' or ']' is expected");
			}
		}
		tokenType = ARRAY;
		handler.endElement("]");
		stack.remove(stack.size() - 1);
	}

	private String scalar(int type) throws ConversionException
	{
		if (type == STRING)
			return string();
		int start = pos;
		while (pos < text.length() && ",}] \t\r\n".indexOf(text.charAt(pos)) < 0)
			pos++;
		String word = text.substring(start, pos);
		boolean ok = type == NUMBER ? word.matches("-?(0|[1-9][0-9]*)(\\.[0-9]+)?([eE][+-]?[0-9]+)?")
				: type == BOOLEAN ? word.equals("true") || word.equals("false") : word.equals("null");
		if (!ok)
			throw error("Unexpected token '" + word + "'");
		return word;
	}

	/**
	 * A string as written between its quotes (escapes are kept).
	 */
	private String string() throws ConversionException
	{
		int start = ++pos;
		while (pos < text.length())
		{
			char c = text.charAt(pos);
			if (c == '\\')
				pos += 2;
			else if (c == '"')
				return text.substring(start, pos++);
			else
				pos++;
		}
		throw error("Unterminated string");
	}

	private char peek() throws ConversionException
	{
		if (pos >= text.length())
			throw error("Unexpected end of input");
		return text.charAt(pos);
	}

	private void skipSpace()
	{
		while (pos < text.length() && Character.isWhitespace(text.charAt(pos)))
			pos++;
	}

	private ConversionException error(String message)
	{
		return new ConversionException("JsonParser", "Invalid JSON: " + message + " at position " + pos + ".");
	}
}
