package TaldaDex;

/**
 * How the connection represents empty and null values (the EmptyValueMode and NullValueMode
 * connection properties): kept as they are, turned into null, turned into an empty value, or
 * left out.
 */
public enum ValueMode {
    AS_IS("AsIs"),
    NULL("Null"),
    EMPTY("Empty"),
    SKIP("Skip");

    /**
     * Empty values stay empty unless EmptyValueMode says otherwise.
     */
    public static final ValueMode DEFAULT_EMPTY = AS_IS;
    /**
     * Null values stay null unless NullValueMode says otherwise.
     */
    public static final ValueMode DEFAULT_NULL = AS_IS;

    private final String text;

    ValueMode(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }

    /**
     * Reads EmptyValueMode: AsIs, Null, Empty or Skip (ignoring case); empty gives the default.
     */
    public static ValueMode parseEmptyMode(String value) throws JsonException {
        return parse("EmptyValueMode", value, DEFAULT_EMPTY);
    }

    /**
     * Reads NullValueMode: AsIs, Null, Empty or Skip (ignoring case); empty gives the default.
     */
    public static ValueMode parseNullMode(String value) throws JsonException {
        return parse("NullValueMode", value, DEFAULT_NULL);
    }

    private static ValueMode parse(String property, String value, ValueMode defaultMode) throws JsonException {
        if (value == null || value.trim().isEmpty())
            return defaultMode;
        for (ValueMode mode : values()) {
            if (mode.text.equalsIgnoreCase(value.trim()))
                return mode;
        }
        throw new JsonException("ConnectionException",
                "The value '" + value + "' is not valid for " + property + ".");
    }
}
