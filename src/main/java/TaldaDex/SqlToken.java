package TaldaDex;

/**
 * A token of DDL text as the column syntax reads it. It equals a String when its text is that
 * word or symbol, ignoring case.
 */
class SqlToken {
    private final SqlTokenizer.Token token;

    SqlToken(SqlTokenizer.Token token) {
        this.token = token;
    }

    public String getText() {
        return token.text;
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof String)
            return (token.kind == SqlTokenizer.Kind.IDENTIFIER || token.kind == SqlTokenizer.Kind.SYMBOL)
                    && token.text.equalsIgnoreCase((String) other);
        return other instanceof SqlToken && ((SqlToken) other).token == token;
    }

    @Override
    public int hashCode() {
        return token.text.toUpperCase().hashCode();
    }

    @Override
    public String toString() {
        return token.toString();
    }
}
