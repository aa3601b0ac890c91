package TaldaDex;

import java.util.regex.Pattern;

/**
 * A filter on one named field ("CatalogName", "TableName", ...) of metadata rows, parsed from the
 * name a caller passes: null is no filter, a plain name must match exactly (ignoring case), a
 * name holding % is a LIKE pattern (where _ also stands for one character; a plain name with _
 * stays exact, as collection names often hold it), and a leading ! negates either form. The kinds
 * 1001 (drop repeated rows) and 1002 (drop hidden columns) act on whole rows.
 */
public class NameFilter {
    public static final int NONE = 0;
    public static final int EXACT = 1;
    public static final int LIKE = 2;
    public static final int NOT_EXACT = 3;
    public static final int NOT_LIKE = 4;
    /** LIKE as callers that already know the value is a pattern ask for it. */
    public static final int PATTERN = 5;
    public static final int DISTINCT = 1001;
    public static final int VISIBLE = 1002;

    public final int kind;
    public final String value;
    public final String columnName;
    private Pattern pattern;

    public NameFilter(int kind, String value, String columnName) {
        this.kind = kind;
        this.value = value;
        this.columnName = columnName;
    }

    public static NameFilter parse(String value, String columnName) {
        if (value == null)
            return new NameFilter(NONE, null, columnName);
        boolean negated = value.startsWith("!");
        String name = negated ? value.substring(1) : value;
        boolean wildcards = hasWildcards(name);
        int kind;
        if (negated)
            kind = wildcards ? NOT_LIKE : NOT_EXACT;
        else
            kind = wildcards ? LIKE : EXACT;
        return new NameFilter(kind, wildcards ? name : unescape(name), columnName);
    }

    /**
     * Whether the field value passes the filter. Kinds that do not test a value (none, 1001,
     * 1002) pass everything here.
     */
    public boolean matches(String fieldValue) {
        String text = fieldValue == null ? "" : fieldValue;
        switch (kind) {
            case EXACT:
                return text.equalsIgnoreCase(value == null ? "" : value);
            case NOT_EXACT:
                return !text.equalsIgnoreCase(value == null ? "" : value);
            case LIKE:
            case PATTERN:
                return likePattern().matcher(text).matches();
            case NOT_LIKE:
                return !likePattern().matcher(text).matches();
            default:
                return true;
        }
    }

    private Pattern likePattern() {
        if (pattern == null)
            pattern = toPattern(value == null ? "" : value);
        return pattern;
    }

    /**
     * % matches any run of characters, _ any one character, and \ makes the next character
     * literal.
     */
    static Pattern toPattern(String like) {
        StringBuilder regex = new StringBuilder();
        for (int i = 0; i < like.length(); i++) {
            char c = like.charAt(i);
            if (c == '\\' && i + 1 < like.length()) {
                regex.append(Pattern.quote(String.valueOf(like.charAt(++i))));
            } else if (c == '%') {
                regex.append(".*");
            } else if (c == '_') {
                regex.append('.');
            } else {
                regex.append(Pattern.quote(String.valueOf(c)));
            }
        }
        return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE | Pattern.DOTALL);
    }

    private static boolean hasWildcards(String name) {
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (c == '\\') {
                i++;
            } else if (c == '%') {
                return true;
            }
        }
        return false;
    }

    private static String unescape(String name) {
        if (name.indexOf('\\') < 0)
            return name;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (c == '\\' && i + 1 < name.length())
                c = name.charAt(++i);
            sb.append(c);
        }
        return sb.toString();
    }
}
