package TaldaDex;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits SQL text into tokens for the statements the remoting servers read themselves: words,
 * names quoted with [], `` or "" (see ColumnSyntax), strings ('...', N'...'), numbers, variables
 * (@x, @@x) and symbols; comments (-- and /* *&#47;) are skipped. The reader moves with next and
 * peek; fail raises a parse error at the current token.
 */
public class SqlLexer
{
    private final String text;
    private final ColumnSyntax syntax;
    private final List<SqlToken> tokens = new ArrayList<SqlToken>();
    private int index = 0;

    public SqlLexer(String text, ColumnSyntax syntax) throws JsonException
    {
        this.text = text == null ? "" : text;
        this.syntax = syntax == null ? ColumnSyntax.TSQL : syntax;
        tokenize();
    }

    public ColumnSyntax getSyntax()
    {
        return syntax;
    }

    public String getText()
    {
        return text;
    }

    public List<SqlToken> getTokens()
    {
        return tokens;
    }

    public int getIndex()
    {
        return index;
    }

    public void setIndex(int index)
    {
        this.index = index;
    }

    public SqlToken peek()
    {
        return tokens.get(Math.min(index, tokens.size() - 1));
    }

    public SqlToken peek(int ahead)
    {
        return tokens.get(Math.min(index + ahead, tokens.size() - 1));
    }

    public SqlToken next()
    {
        SqlToken t = peek();
        if (!t.isEnd())
            index++;
        return t;
    }

    public boolean isEnd()
    {
        return peek().isEnd();
    }

    /**
     * Moves past the next token if it is the word or symbol, telling whether it was.
     */
    public boolean accept(String word)
    {
        if (peek().equals(word))
        {
            index++;
            return true;
        }
        return false;
    }

    public void expect(String word) throws JsonException
    {
        if (!accept(word))
            fail("Expected " + word + ".");
    }

    /**
     * A name, possibly quoted.
     */
    public String expectName() throws JsonException
    {
        SqlToken t = next();
        if (!t.isName())
            fail("Expected a name but found '" + t.text + "'.");
        return t.text;
    }

    /**
     * The text from the current token to the end, trimmed of a closing semicolon.
     */
    public String rest()
    {
        int from = peek().isEnd() ? text.length() : peek().position;
        String r = text.substring(from).trim();
        while (r.endsWith(";"))
            r = r.substring(0, r.length() - 1).trim();
        return r;
    }

    public String textBetween(SqlToken first, SqlToken last)
    {
        return text.substring(first.position, last.end);
    }

    public void fail(String message) throws JsonException
    {
        throw new JsonException("SqlParser", "Malformed SQL statement: " + message + " At position " + peek().position + ".");
    }

    private void tokenize() throws JsonException
    {
        int i = 0;
        int n = text.length();
        while (i < n)
        {
            char c = text.charAt(i);
            if (Character.isWhitespace(c))
            {
                i++;
                continue;
            }
            if (c == '-' && i + 1 < n && text.charAt(i + 1) == '-')
            {
                while (i < n && text.charAt(i) != '\n')
                    i++;
                continue;
            }
            if (c == '/' && i + 1 < n && text.charAt(i + 1) == '*')
            {
                int close = text.indexOf("*/", i + 2);
                i = close < 0 ? n : close + 2;
                continue;
            }
            int start = i;
            if ((c == 'N' || c == 'n') && i + 1 < n && text.charAt(i + 1) == '\'')
            {
                i = quoted(i + 1, '\'', '\'', SqlToken.Kind.STRING, start);
                continue;
            }
            if (c == '\'')
            {
                i = quoted(i, '\'', '\'', SqlToken.Kind.STRING, start);
                continue;
            }
            if (c == '"')
            {
                i = quoted(i, '"', '"', syntax.hasDoubleQuotedStrings() ? SqlToken.Kind.STRING : SqlToken.Kind.QUOTED_NAME, start);
                continue;
            }
            if (c == '[')
            {
                i = quoted(i, '[', ']', SqlToken.Kind.QUOTED_NAME, start);
                continue;
            }
            if (c == '`')
            {
                i = quoted(i, '`', '`', SqlToken.Kind.QUOTED_NAME, start);
                continue;
            }
            if (Character.isDigit(c) || (c == '.' && i + 1 < n && Character.isDigit(text.charAt(i + 1))))
            {
                while (i < n && (Character.isLetterOrDigit(text.charAt(i)) || text.charAt(i) == '.'))
                    i++;
                tokens.add(new SqlToken(SqlToken.Kind.NUMBER, text.substring(start, i), start, i));
                continue;
            }
            if (c == '@' || Character.isLetter(c) || c == '_' || c == '#')
            {
                i++;
                while (i < n && (Character.isLetterOrDigit(text.charAt(i)) || "_@#$".indexOf(text.charAt(i)) >= 0))
                    i++;
                tokens.add(new SqlToken(c == '@' ? SqlToken.Kind.VARIABLE : SqlToken.Kind.WORD, text.substring(start, i), start, i));
                continue;
            }
            String two = i + 1 < n ? text.substring(i, i + 2) : "";
            if (two.equals("<=") || two.equals(">=") || two.equals("<>") || two.equals("!=") || two.equals(":="))
            {
                tokens.add(new SqlToken(SqlToken.Kind.SYMBOL, two, start, i + 2));
                i += 2;
                continue;
            }
            tokens.add(new SqlToken(SqlToken.Kind.SYMBOL, String.valueOf(c), start, i + 1));
            i++;
        }
        tokens.add(new SqlToken(SqlToken.Kind.END, "", n, n));
    }

    private int quoted(int open, char openChar, char closeChar, SqlToken.Kind kind, int start) throws JsonException
    {
        StringBuilder sb = new StringBuilder();
        int i = open + 1;
        int n = text.length();
        while (true)
        {
            if (i >= n)
                throw new JsonException("SqlParser", "Malformed SQL statement: Unclosed quote at position " + start + ".");
            char c = text.charAt(i);
            if (c == closeChar)
            {
                if (i + 1 < n && text.charAt(i + 1) == closeChar)
                {
                    sb.append(c);
                    i += 2;
                    continue;
                }
                i++;
                break;
            }
            if (c == '\\' && kind == SqlToken.Kind.STRING && syntax.hasDoubleQuotedStrings() && i + 1 < n)
            {
                char e = text.charAt(i + 1);
                sb.append(e == 'n' ? '\n' : e == 't' ? '\t' : e == 'r' ? '\r' : e == '0' ? '\0' : e);
                i += 2;
                continue;
            }
            sb.append(c);
            i++;
        }
        tokens.add(new SqlToken(kind, sb.toString(), start, i));
        return i;
    }
}
