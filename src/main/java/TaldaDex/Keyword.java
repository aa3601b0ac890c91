package TaldaDex;

/**
 * How a DDL statement quotes the names it writes.
 */
enum Keyword {
    DEFAULT("\"", "\"");

    private final String open;
    private final String close;

    Keyword(String open, String close) {
        this.open = open;
        this.close = close;
    }

    public String quote(String name) {
        return open + name.replace(close, close + close) + close;
    }
}
