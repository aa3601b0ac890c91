package TaldaDex;

/**
 * Reads DDL text token by token for the column syntax.
 */
class SqlTokenReader {
    private final SqlTokenizer tokens;

    public SqlTokenReader(String sql) {
        this.tokens = new SqlTokenizer(sql);
    }

    public SqlToken peek() throws JsonException {
        return new SqlToken(tokens.peek());
    }

    public SqlToken next() throws JsonException {
        return new SqlToken(tokens.nextToken());
    }

    /**
     * Consumes the next token when it is that word or symbol.
     */
    public boolean accept(String text) throws JsonException {
        return tokens.accept(text);
    }

    public SqlToken expect(String text) throws JsonException {
        return new SqlToken(tokens.expect(text));
    }

    /**
     * A name (plain or quoted).
     */
    public String name() throws JsonException {
        SqlTokenizer.Token t = tokens.nextToken();
        if (t.kind != SqlTokenizer.Kind.IDENTIFIER && t.kind != SqlTokenizer.Kind.QUOTED_IDENTIFIER)
            throw tokens.error("Expected a name but found '" + t + "'", t);
        return t.text;
    }

    public JsonException error(String message) throws JsonException {
        return tokens.error(message, tokens.peek());
    }
}
