package TaldaDex;

/**
 * A SQL dialect: its name and how it quotes identifiers. Subclasses are made through their public
 * no-argument constructor when a connection names a dialect class.
 */
public class SqlDialect {
    private final String name;
    private final String openQuote;
    private final String closeQuote;

    public SqlDialect() {
        this("SQL", "\"", "\"");
    }

    protected SqlDialect(String name, String openQuote, String closeQuote) {
        this.name = name;
        this.openQuote = openQuote;
        this.closeQuote = closeQuote;
    }

    public String getName() {
        return name;
    }

    /**
     * The identifier in this dialect's quotes, with a closing quote inside it doubled.
     */
    public String quoteIdentifier(String identifier) {
        return openQuote + identifier.replace(closeQuote, closeQuote + closeQuote) + closeQuote;
    }
}
