package TaldaDex;

/**
 * Splits SQL text into tokens: identifiers and keywords, quoted identifiers ([x], "x", `x`),
 * strings ('x', with '' for a quote), numbers, parameters (? and @name) and symbols. Comments
 * (-- to end of line, and /* ... *&#47;) are skipped.
 */
public class SqlTokenizer
{
	public enum Kind
	{
		IDENTIFIER,
		QUOTED_IDENTIFIER,
		STRING,
		NUMBER,
		PARAMETER,
		SYMBOL,
		END
	}

	/**
	 * One token: its kind, its text (without quotes for strings and quoted identifiers) and its
	 * offset in the SQL text.
	 */
	public static final class Token
	{
		public final Kind kind;
		public final String text;
		public final int position;

		Token(Kind kind, String text, int position)
		{
			this.kind = kind;
			this.text = text;
			this.position = position;
		}

		/**
		 * Whether this is the keyword (an unquoted identifier, ignoring case).
		 */
		public boolean isKeyword(String keyword)
		{
			return this.kind == Kind.IDENTIFIER && this.text.equalsIgnoreCase(keyword);
		}

		public boolean isSymbol(String symbol)
		{
			return this.kind == Kind.SYMBOL && this.text.equals(symbol);
		}

		@Override
		public String toString()
		{
			return this.kind == Kind.END ? "end of statement" : this.text;
		}
	}

	private final String sql;
	private int pos;
	private Token peeked;

	public SqlTokenizer(String sql)
	{
		this.sql = sql == null ? "" : sql;
	}

	public String getSql()
	{
		return this.sql;
	}

	/**
	 * Reads the next token; at the end of the text it returns an END token (text "").
	 */
	public Token nextToken() throws JsonException
	{
		if (this.peeked != null)
		{
			Token t = this.peeked;
			this.peeked = null;
			return t;
		}
		return read();
	}

	/**
	 * The next token, without consuming it.
	 */
	public Token peek() throws JsonException
	{
		if (this.peeked == null)
			this.peeked = read();
		return this.peeked;
	}

	public boolean isAtEnd() throws JsonException
	{
		return peek().kind == Kind.END;
	}

	/**
	 * Consumes the next token, which must be the given symbol or keyword.
	 */
	public Token expect(String text) throws JsonException
	{
		Token t = nextToken();
		boolean ok = t.kind == Kind.SYMBOL ? t.text.equals(text) : t.isKeyword(text);
		if (!ok)
			throw error("Expected '" + text + "' but found '" + t + "'", t);
		return t;
	}

	/**
	 * Consumes the next token when it is the given keyword or symbol.
	 */
	public boolean accept(String text) throws JsonException
	{
		Token t = peek();
		if (t.isKeyword(text) || t.isSymbol(text))
		{
			nextToken();
			return true;
		}
		return false;
	}

	JsonException error(String message, Token at)
	{
		return new JsonException("ParseSql", "Malformed SQL statement: " + message + " at position " + at.position + ".");
	}

	private Token read() throws JsonException
	{
		skipSpaceAndComments();
		int start = this.pos;
		if (this.pos >= this.sql.length())
			return new Token(Kind.END, "", start);

		char c = this.sql.charAt(this.pos);
		if (c == '\'')
			return new Token(Kind.STRING, readQuoted('\'', start), start);
		if (c == '"' || c == '`')
			return new Token(Kind.QUOTED_IDENTIFIER, readQuoted(c, start), start);
		if (c == '[')
			return new Token(Kind.QUOTED_IDENTIFIER, readQuoted(']', start), start);
		if ((c == 'N' || c == 'n') && this.pos + 1 < this.sql.length() && this.sql.charAt(this.pos + 1) == '\'')
		{
			this.pos++;
			return new Token(Kind.STRING, readQuoted('\'', start), start);
		}
		if (Character.isDigit(c) || (c == '.' && this.pos + 1 < this.sql.length() && Character.isDigit(this.sql.charAt(this.pos + 1))))
			return new Token(Kind.NUMBER, readNumber(), start);
		if (c == '?')
		{
			this.pos++;
			return new Token(Kind.PARAMETER, "?", start);
		}
		if ((c == '@' || c == ':') && this.pos + 1 < this.sql.length() && isIdentifierPart(this.sql.charAt(this.pos + 1)))
		{
			this.pos++;
			readIdentifier();
			return new Token(Kind.PARAMETER, this.sql.substring(start, this.pos), start);
		}
		if (isIdentifierStart(c))
			return new Token(Kind.IDENTIFIER, readIdentifier(), start);

		String[] symbols = { "<>", "!=", "<=", ">=", "||", "==" };
		for (String s : symbols)
		{
			if (this.sql.startsWith(s, this.pos))
			{
				this.pos += 2;
				return new Token(Kind.SYMBOL, s.equals("==") ? "=" : s, start);
			}
		}
		if ("(),.;*+-/%=<>".indexOf(c) >= 0)
		{
			this.pos++;
			return new Token(Kind.SYMBOL, String.valueOf(c), start);
		}
		throw error("Unexpected character '" + c + "'", new Token(Kind.SYMBOL, String.valueOf(c), start));
	}

	private void skipSpaceAndComments()
	{
		while (this.pos < this.sql.length())
		{
			char c = this.sql.charAt(this.pos);
			if (Character.isWhitespace(c))
				this.pos++;
			else if (this.sql.startsWith("--", this.pos))
			{
				int eol = this.sql.indexOf('\n', this.pos);
				this.pos = eol < 0 ? this.sql.length() : eol + 1;
			}
			else if (this.sql.startsWith("/*", this.pos))
			{
				int end = this.sql.indexOf("*/", this.pos + 2);
				this.pos = end < 0 ? this.sql.length() : end + 2;
			}
			else
				return;
		}
	}

	/**
	 * Reads text up to the closing character; a doubled closing character stands for itself.
	 */
	private String readQuoted(char close, int start) throws JsonException
	{
		StringBuilder sb = new StringBuilder();
		this.pos++;
		while (this.pos < this.sql.length())
		{
			char c = this.sql.charAt(this.pos++);
			if (c == close)
			{
				if (this.pos < this.sql.length() && this.sql.charAt(this.pos) == close)
				{
					sb.append(c);
					this.pos++;
				}
				else
					return sb.toString();
			}
			else
				sb.append(c);
		}
		throw error("Unterminated quoted text", new Token(Kind.STRING, "", start));
	}

	private String readNumber()
	{
		int start = this.pos;
		while (this.pos < this.sql.length() && (Character.isDigit(this.sql.charAt(this.pos)) || this.sql.charAt(this.pos) == '.'))
			this.pos++;
		if (this.pos < this.sql.length() && (this.sql.charAt(this.pos) == 'e' || this.sql.charAt(this.pos) == 'E'))
		{
			int mark = this.pos++;
			if (this.pos < this.sql.length() && (this.sql.charAt(this.pos) == '+' || this.sql.charAt(this.pos) == '-'))
				this.pos++;
			if (this.pos < this.sql.length() && Character.isDigit(this.sql.charAt(this.pos)))
			{
				while (this.pos < this.sql.length() && Character.isDigit(this.sql.charAt(this.pos)))
					this.pos++;
			}
			else
				this.pos = mark;
		}
		return this.sql.substring(start, this.pos);
	}

	private String readIdentifier()
	{
		int start = this.pos;
		while (this.pos < this.sql.length() && isIdentifierPart(this.sql.charAt(this.pos)))
			this.pos++;
		return this.sql.substring(start, this.pos);
	}

	private static boolean isIdentifierStart(char c)
	{
		return Character.isLetter(c) || c == '_' || c == '$' || c == '#';
	}

	private static boolean isIdentifierPart(char c)
	{
		return Character.isLetterOrDigit(c) || c == '_' || c == '$' || c == '#';
	}
}
