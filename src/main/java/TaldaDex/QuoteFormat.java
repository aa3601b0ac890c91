package TaldaDex;

/**
 * How identifiers are quoted in SQL text: a format with one %s for the identifier, e.g. "[%s]"
 * or "\"%s\"". DEFAULT is shared and may be set to the provider's quote characters.
 */
public class QuoteFormat {
    public static final QuoteFormat DEFAULT = new QuoteFormat("[%s]");

    private volatile String format;

    public QuoteFormat(String format) {
        this.format = format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    /**
     * The identifier in quotes; a closing quote character inside it is doubled.
     */
    public String quote(String identifier) {
        String f = format;
        int at = f.indexOf("%s");
        String close = at >= 0 ? f.substring(at + 2) : "";
        String body = close.isEmpty() ? identifier : identifier.replace(close, close + close);
        return String.format(f, body);
    }
}
