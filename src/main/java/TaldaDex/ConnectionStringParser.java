package TaldaDex;

import java.util.Hashtable;

/**
 * Parses a connection string of Key=Value pairs separated by semicolons into a table. A value may
 * be enclosed in single or double quotes to hold semicolons; inside quotes a doubled quote stands
 * for one quote character. Keys and unquoted values are trimmed; empty pairs are skipped; a later
 * pair with the same key replaces an earlier one.
 */
public class ConnectionStringParser {

    public static Hashtable<String, String> parse(String connectionString) throws JsonException {
        Hashtable<String, String> result = new Hashtable<String, String>();
        if (connectionString == null)
            return result;

        int len = connectionString.length();
        int pos = 0;
        while (pos < len) {
            // Key: up to '=' or ';'
            int keyStart = pos;
            while (pos < len && connectionString.charAt(pos) != '=' && connectionString.charAt(pos) != ';')
                pos++;
            String key = connectionString.substring(keyStart, pos).trim();

            String value = "";
            if (pos < len && connectionString.charAt(pos) == '=') {
                pos++;
                // Skip blanks before the value, so a quoted value may follow "Key = ".
                int valueStart = pos;
                while (pos < len && Character.isWhitespace(connectionString.charAt(pos)))
                    pos++;
                if (pos < len && (connectionString.charAt(pos) == '\'' || connectionString.charAt(pos) == '"')) {
                    char quote = connectionString.charAt(pos++);
                    StringBuilder sb = new StringBuilder();
                    boolean closed = false;
                    while (pos < len) {
                        char c = connectionString.charAt(pos++);
                        if (c == quote) {
                            if (pos < len && connectionString.charAt(pos) == quote) {
                                sb.append(quote);
                                pos++;
                            } else {
                                closed = true;
                                break;
                            }
                        } else {
                            sb.append(c);
                        }
                    }
                    if (!closed)
                        throw new JsonException("ConnectionStringException",
                                "Unterminated quoted value for the connection property '" + key + "'.");
                    // Only blanks may follow the closing quote before the separator.
                    while (pos < len && connectionString.charAt(pos) != ';') {
                        if (!Character.isWhitespace(connectionString.charAt(pos)))
                            throw new JsonException("ConnectionStringException",
                                    "Unexpected text after the quoted value of the connection property '" + key + "'.");
                        pos++;
                    }
                    value = sb.toString();
                } else {
                    while (pos < len && connectionString.charAt(pos) != ';')
                        pos++;
                    value = connectionString.substring(valueStart, pos).trim();
                }
            }
            // Step over the separator.
            if (pos < len && connectionString.charAt(pos) == ';')
                pos++;

            if (key.length() > 0)
                result.put(key, value);
            else if (value.length() > 0)
                throw new JsonException("ConnectionStringException", "A connection string value has no property name.");
        }
        return result;
    }
}
