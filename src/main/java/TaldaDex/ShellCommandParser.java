package TaldaDex;

import java.math.BigDecimal;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.Locale;

/**
 * Parses a MongoDB shell command such as db.orders.find({status: "A"}).sort({qty: -1}).limit(5)
 * or db.getCollection("orders").aggregate([{$match: {...}}, {$group: {...}}]) into a request
 * with one operation per call (one per pipeline stage for aggregate). Arguments are read in the
 * shell's relaxed JSON: unquoted keys, single or double quotes, ObjectId(...), ISODate(...),
 * new Date(...), NumberInt/NumberLong/NumberDecimal(...) and /regex/ literals.
 */
public class ShellCommandParser
{
	private final String text;
	private int pos;
	private ShellRequest request;

	public ShellCommandParser(String text)
	{
		this.text = text == null ? "" : text.trim();
	}

	public ShellRequest getRequest()
	{
		return this.request;
	}

	public void parse() throws Exception
	{
		pos = 0;
		String database = null;
		skipSpace();
		if (!readWord().equals("db"))
			throw error("The command must start with 'db.'.");

		StringBuilder collection = new StringBuilder();
		String method = null;
		while (true)
		{
			skipSpace();
			if (peek() == '[')
			{
				pos++;
				append(collection, readString());
				expect(']');
				continue;
			}
			expect('.');
			String word = readWord();
			skipSpace();
			if (peek() != '(')
			{
				append(collection, word);
				continue;
			}
			if (word.equals("getCollection") && collection.length() == 0)
			{
				pos++;
				append(collection, readString());
				expect(')');
				continue;
			}
			if (word.equals("getSiblingDB") && collection.length() == 0 && database == null)
			{
				pos++;
				database = readString();
				expect(')');
				continue;
			}
			method = word;
			break;
		}
		if (collection.length() == 0)
			throw error("The command names no collection.");

		request = new ShellRequest(database, collection.toString());
		while (method != null)
		{
			addCall(method);
			skipSpace();
			if (peek() != '.')
				break;
			pos++;
			method = readWord();
		}
		skipSpace();
		if (peek() == ';')
			pos++;
		skipSpace();
		if (pos < text.length())
			throw error("Unexpected text after the command.");
	}

	private static void append(StringBuilder collection, String part)
	{
		if (collection.length() > 0)
			collection.append('.');
		collection.append(part);
	}

	/**
	 * Reads the argument list of a call and adds its operations.
	 */
	private void addCall(String method) throws Exception
	{
		expect('(');
		ShellOperation call = new ShellOperation(method);
		skipSpace();
		while (peek() != ')')
		{
			call.addArgument(readValue(call.getArguments().size() + ""));
			skipSpace();
			if (peek() == ',')
			{
				pos++;
				skipSpace();
			}
			else if (peek() != ')')
				throw error("',' or ')' expected.");
		}
		pos++;

		switch (method)
		{
			case "find":
			case "findOne":
			case "sort":
			case "limit":
			case "skip":
			case "projection":
			case "batchSize":
				request.add(call);
				break;
			case "count":
			case "countDocuments":
				if (call.hasDocument(0))
				{
					ShellOperation match = new ShellOperation("$match");
					match.addArgument(call.getArgument(0));
					request.add(match);
				}
				ShellOperation count = new ShellOperation("$count");
				JsonNode field = new JsonNode("0", 2);
				field.value = "count";
				count.addArgument(field);
				request.add(count);
				break;
			case "aggregate":
				JsonNode pipeline = call.getArgument(0);
				if (pipeline == null || pipeline.type != 4)
					throw error("aggregate needs an array of pipeline stages.");
				for (int i = 0; i < pipeline.size(); i++)
				{
					JsonNode stage = pipeline.get(i);
					if (stage.type != 3 || stage.size() != 1)
						throw error("Each pipeline stage must be a document with one operator.");
					ShellOperation op = new ShellOperation(stage.get(0).name);
					op.addArgument(stage.get(0));
					request.add(op);
				}
				break;
			default:
				throw error("The shell method '" + method + "' is not supported.");
		}
	}

	//////////////////////////////////////////////////////////////////////////
	// Values
	//////////////////////////////////////////////////////////////////////////

	private JsonNode readValue(String name) throws Exception
	{
		skipSpace();
		char ch = peek();
		if (ch == '{')
			return readDocument(name);
		if (ch == '[')
			return readArray(name);
		if (ch == '"' || ch == '\'')
			return scalar(name, 2, readString());
		if (ch == '/')
			return scalar(name, 11, readRegex());
		if (ch == '-' || ch == '+' || ch == '.' || Character.isDigit(ch))
			return number(name, readNumberText());

		String word = readWord();
		switch (word)
		{
			case "true":
				return scalar(name, 8, Boolean.TRUE);
			case "false":
				return scalar(name, 8, Boolean.FALSE);
			case "null":
			case "undefined":
				return scalar(name, 10, null);
			case "new":
				skipSpace();
				return readConstructor(name, readWord());
			default:
				return readConstructor(name, word);
		}
	}

	private JsonNode readConstructor(String name, String word) throws Exception
	{
		expect('(');
		skipSpace();
		String arg = null;
		if (peek() == '"' || peek() == '\'')
			arg = readString();
		else if (peek() != ')')
			arg = readNumberText();
		expect(')');
		switch (word)
		{
			case "ObjectId":
				if (arg == null || !arg.matches("[0-9a-fA-F]{24}"))
					throw error("ObjectId needs 24 hexadecimal digits.");
				return scalar(name, 7, arg.toLowerCase(Locale.ROOT));
			case "ISODate":
			case "Date":
				return scalar(name, 9, Long.valueOf(arg == null ? System.currentTimeMillis() : toMillis(arg)));
			case "NumberInt":
				return scalar(name, 16, Integer.valueOf(new BigDecimal(arg.trim()).intValueExact()));
			case "NumberLong":
				return scalar(name, 18, Long.valueOf(new BigDecimal(arg.trim()).longValueExact()));
			case "NumberDecimal":
				return scalar(name, 19, new BigDecimal(arg.trim()));
			default:
				throw error("The value '" + word + "' is not supported.");
		}
	}

	private static long toMillis(String text) throws Exception
	{
		String t = text.trim();
		if (t.matches("-?\\d+"))
			return Long.parseLong(t);
		try
		{
			return Instant.parse(t).toEpochMilli();
		}
		catch (Exception e)
		{
		}
		try
		{
			return OffsetDateTime.parse(t).toInstant().toEpochMilli();
		}
		catch (Exception e)
		{
		}
		try
		{
			return LocalDateTime.parse(t).toInstant(ZoneOffset.UTC).toEpochMilli();
		}
		catch (Exception e)
		{
		}
		return LocalDate.parse(t).atStartOfDay().toInstant(ZoneOffset.UTC).toEpochMilli();
	}

	private JsonNode readDocument(String name) throws Exception
	{
		expect('{');
		JsonNode doc = new JsonNode(name, 3);
		skipSpace();
		while (peek() != '}')
		{
			String key = (peek() == '"' || peek() == '\'') ? readString() : readWord();
			expect(':');
			doc.add(readValue(key));
			skipSpace();
			if (peek() == ',')
			{
				pos++;
				skipSpace();
			}
			else if (peek() != '}')
				throw error("',' or '}' expected.");
		}
		pos++;
		return doc;
	}

	private JsonNode readArray(String name) throws Exception
	{
		expect('[');
		JsonNode array = new JsonNode(name, 4);
		skipSpace();
		while (peek() != ']')
		{
			array.add(readValue(array.size() + ""));
			skipSpace();
			if (peek() == ',')
			{
				pos++;
				skipSpace();
			}
			else if (peek() != ']')
				throw error("',' or ']' expected.");
		}
		pos++;
		return array;
	}

	private static JsonNode scalar(String name, int type, Object value)
	{
		JsonNode node = new JsonNode(name, type);
		node.value = value;
		return node;
	}

	private JsonNode number(String name, String digits) throws Exception
	{
		try
		{
			if (digits.matches("[-+]?\\d+"))
			{
				long v = Long.parseLong(digits.startsWith("+") ? digits.substring(1) : digits);
				if (v >= Integer.MIN_VALUE && v <= Integer.MAX_VALUE)
					return scalar(name, 16, Integer.valueOf((int) v));
				return scalar(name, 18, Long.valueOf(v));
			}
			return scalar(name, 1, Double.valueOf(digits));
		}
		catch (NumberFormatException e)
		{
			throw error("'" + digits + "' is not a number.");
		}
	}

	//////////////////////////////////////////////////////////////////////////
	// Tokens
	//////////////////////////////////////////////////////////////////////////

	private char peek()
	{
		return pos < text.length() ? text.charAt(pos) : '\0';
	}

	private void skipSpace()
	{
		while (pos < text.length() && Character.isWhitespace(text.charAt(pos)))
			pos++;
	}

	private void expect(char ch) throws Exception
	{
		skipSpace();
		if (peek() != ch)
			throw error("'" + ch + "' expected.");
		pos++;
	}

	private String readWord() throws Exception
	{
		skipSpace();
		int start = pos;
		while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || text.charAt(pos) == '_' || text.charAt(pos) == '$'))
			pos++;
		if (start == pos)
			throw error("A name expected.");
		return text.substring(start, pos);
	}

	private String readNumberText()
	{
		skipSpace();
		int start = pos;
		while (pos < text.length() && "+-.0123456789eE".indexOf(text.charAt(pos)) >= 0)
			pos++;
		return text.substring(start, pos);
	}

	private String readString() throws Exception
	{
		skipSpace();
		char quote = peek();
		if (quote != '"' && quote != '\'')
			throw error("A quoted string expected.");
		pos++;
		StringBuilder sb = new StringBuilder();
		while (pos < text.length() && text.charAt(pos) != quote)
		{
			char ch = text.charAt(pos++);
			if (ch == '\\' && pos < text.length())
			{
				char esc = text.charAt(pos++);
				switch (esc)
				{
					case 'n': sb.append('\n'); break;
					case 't': sb.append('\t'); break;
					case 'r': sb.append('\r'); break;
					case 'b': sb.append('\b'); break;
					case 'f': sb.append('\f'); break;
					case 'u':
						if (pos + 4 > text.length())
							throw error("Bad \\u escape.");
						sb.append((char) Integer.parseInt(text.substring(pos, pos + 4), 16));
						pos += 4;
						break;
					default: sb.append(esc);
				}
			}
			else
				sb.append(ch);
		}
		if (pos >= text.length())
			throw error("Unterminated string.");
		pos++;
		return sb.toString();
	}

	private String readRegex() throws Exception
	{
		pos++;
		StringBuilder sb = new StringBuilder();
		while (pos < text.length() && text.charAt(pos) != '/')
		{
			char ch = text.charAt(pos++);
			if (ch == '\\' && pos < text.length())
			{
				sb.append(ch);
				ch = text.charAt(pos++);
			}
			sb.append(ch);
		}
		if (pos >= text.length())
			throw error("Unterminated regular expression.");
		pos++;
		int flags = pos;
		while (pos < text.length() && Character.isLetter(text.charAt(pos)))
			pos++;
		return "/" + sb + "/" + text.substring(flags, pos);
	}

	private JsonException error(String message)
	{
		return ErrorMessages3.formatError("parse", "{0} (at position {1})", message, pos + "");
	}
}
