package TaldaDex;

/**
 * A token of the remoting server's SQL lexer: its kind and text (quoted names and strings without
 * their quotes). A token equals a String when it is a word or a symbol with that text, compared
 * without case.
 */
public final class SqlToken
{
    public enum Kind { WORD, QUOTED_NAME, STRING, NUMBER, VARIABLE, SYMBOL, END }

    public final Kind kind;
    public final String text;
    public final int position;
    public final int end;

    SqlToken(Kind kind, String text, int position, int end)
    {
        this.kind = kind;
        this.text = text;
        this.position = position;
        this.end = end;
    }

    /**
     * The token of the driver's SQL tokenizer, as the cache statements' reader hands it on.
     */
    SqlToken(SqlTokenizer.Token token)
    {
        this(kindOf(token.kind), token.text, token.position, token.position + token.text.length());
    }

    private static Kind kindOf(SqlTokenizer.Kind kind)
    {
        switch (kind)
        {
            case IDENTIFIER: return Kind.WORD;
            case QUOTED_IDENTIFIER: return Kind.QUOTED_NAME;
            case STRING: return Kind.STRING;
            case NUMBER: return Kind.NUMBER;
            case PARAMETER: return Kind.VARIABLE;
            case SYMBOL: return Kind.SYMBOL;
            default: return Kind.END;
        }
    }

    public String getText()
    {
        return text;
    }

    public boolean isEnd()
    {
        return kind == Kind.END;
    }

    /**
     * A name: a word or a quoted name.
     */
    public boolean isName()
    {
        return kind == Kind.WORD || kind == Kind.QUOTED_NAME;
    }

    @Override
    public boolean equals(Object other)
    {
        if (other instanceof String)
            return (kind == Kind.WORD || kind == Kind.SYMBOL) && text.equalsIgnoreCase((String) other);
        return super.equals(other);
    }

    @Override
    public int hashCode()
    {
        return text.toUpperCase().hashCode();
    }

    @Override
    public String toString()
    {
        return text;
    }
}
