package TaldaDex;

/**
 * JSON text helpers: escapes a string for a JSON document (quotes, backslashes, control
 * characters as \n, \t or \\uXXXX).
 */
public final class TextUtils
{
    private TextUtils()
    {
    }

    /**
     * Appends a string value: inside a document or array as a quoted, escaped JSON string, as a
     * single top-level value as the plain text.
     */
    public static void appendJsonString(String value, boolean inArray, StringBuilder buf)
    {
        if (!inArray)
        {
            buf.append(value);
            return;
        }
        buf.append('"');
        appendEscaped(value, buf);
        buf.append('"');
    }

    /** Appends the text with JSON string escapes, without quotes. */
    public static void appendEscaped(String value, StringBuilder buf)
    {
        for (int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            switch (c)
            {
                case '"': buf.append("\\\""); break;
                case '\\': buf.append("\\\\"); break;
                case '\n': buf.append("\\n"); break;
                case '\r': buf.append("\\r"); break;
                case '\t': buf.append("\\t"); break;
                case '\b': buf.append("\\b"); break;
                case '\f': buf.append("\\f"); break;
                default:
                    if (c < 0x20)
                        buf.append(String.format("\\u%04x", (int) c));
                    else
                        buf.append(c);
            }
        }
    }

    /**
     * The host name as a socket binds it: trimmed, without IPv6 brackets; null or blank gives "".
     */
    public static String normalizeHost(String host)
    {
        if (host == null)
            return "";
        String h = host.trim();
        if (h.startsWith("[") && h.endsWith("]"))
            h = h.substring(1, h.length() - 1);
        return h;
    }

    /**
     * Splits at each occurrence of the separator, optionally trimming the items.
     */
    public static String[] split(String value, String separator, boolean trim)
    {
        return Strings.split(value, trim, separator, false);
    }

    /**
     * Whether two names are the same name: equal ignoring case, with their [ ] or " quotes
     * removed; null equals only null.
     */
    public static boolean namesEqual(String a, String b) {
        if (a == null || b == null)
            return a == b;
        return unquote(a).equalsIgnoreCase(unquote(b));
    }

    private static String unquote(String name) {
        String n = name.trim();
        if (n.length() >= 2 && ((n.startsWith("[") && n.endsWith("]")) || (n.startsWith("\"") && n.endsWith("\""))))
            return n.substring(1, n.length() - 1);
        return n;
    }
}
