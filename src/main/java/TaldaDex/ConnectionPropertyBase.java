package TaldaDex;

/**
 * A provider's table of connection property descriptions, read through a cursor. Subclasses give
 * the table as a flat array of twelve strings per property: name, display name, type, default
 * value, allowed values (comma-separated), description, required, category, visibility, alias,
 * group (the sensitive-value flag) and notes (flags such as PASSWORD, VARIANT, ORDINAL=n).
 * The cursor starts before the first property; next/advance move it and return this cursor, or
 * null once past the last property.
 */
public abstract class ConnectionPropertyBase {
    private static final int FIELDS = 12;

    private int row = -1;

    /**
     * Whether this table is the one of the named provider.
     */
    protected abstract boolean matchesProviderName(String providerName);

    protected abstract String[] getPropertyDefinitions();

    /**
     * A new cursor over the same table, positioned before the first property.
     */
    ConnectionPropertyBase open() {
        final ConnectionPropertyBase source = this;
        return new ConnectionPropertyBase() {
            @Override
            protected boolean matchesProviderName(String providerName) {
                return source.matchesProviderName(providerName);
            }

            @Override
            protected String[] getPropertyDefinitions() {
                return source.getPropertyDefinitions();
            }
        };
    }

    public ConnectionPropertyBase next() {
        return advance(1);
    }

    /**
     * Moves the cursor by count properties.
     */
    public ConnectionPropertyBase advance(int count) {
        int rows = getPropertyDefinitions().length / FIELDS;
        row = Math.min(row + count, rows);
        return (row >= 0 && row < rows) ? this : null;
    }

    private String field(int index) {
        String[] defs = getPropertyDefinitions();
        int rows = defs.length / FIELDS;
        if (row < 0 || row >= rows)
            throw new IllegalStateException("The property cursor is not on a property.");
        String value = defs[row * FIELDS + index];
        return value == null ? "" : value;
    }

    public String getName() {
        return field(0);
    }

    public String getDisplayName() {
        return field(1);
    }

    public String getType() {
        return field(2);
    }

    public String getDefaultValue() {
        return field(3);
    }

    public String getChoices() {
        return field(4);
    }

    public String getDescription() {
        return field(5);
    }

    public String getRequired() {
        return field(6);
    }

    public String getCategory() {
        return field(7);
    }

    public String getVisibility() {
        return field(8);
    }

    public String getAlias() {
        return field(9);
    }

    public String getGroup() {
        return field(10);
    }

    public String getNotes() {
        return field(11);
    }
}
