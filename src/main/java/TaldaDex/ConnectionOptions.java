package TaldaDex;

import java.util.Hashtable;
import java.util.Map;

/**
 * The settings a connection string gives for the connection to the cache database: whether dates
 * are stored as GMT, the command timeout in seconds (0: none), the longest table name (0: no
 * limit), whether invalid dates become null, the bytes per character of text columns, and the
 * identifier case the cache stores (the has* flags tell whether the string set them at all).
 */
public class ConnectionOptions {
    public boolean storeGmtDateTime = false;
    public int commandTimeout = 0;
    public int tableNameMaxSize = 0;
    public boolean replaceInvalidDatesWithNull = false;
    public int bytesPerCharacter = 1;
    public boolean hasStoresLowerCaseIdentifiers = false;
    public boolean storesLowerCaseIdentifiers = false;
    public boolean hasStoresUpperCaseIdentifiers = false;
    public boolean storesUpperCaseIdentifiers = false;
    /** Cache database: whether rows are written inside transactions. */
    public boolean useTransactions = false;
    /** Cache database: whether the cache is used. */
    public boolean useCache = false;
    /** Cache database: the connection properties that identify a cached source (KEY_PROPERTIES). */
    public String[] typeMapper = new String[0];
    /** Cache database: whether rows may be backed up before a table is emptied. */
    public boolean rowBackupEnabled = false;

    /**
     * Reads the options from a connection string (names ignore case and spaces); the pairs in
     * overrides, when given, replace those of the string. The values are set on into, or on a
     * new object when into is null. An invalid number or boolean raises an error.
     */
    public static ConnectionOptions parse(String connectionString, Map<String, String> overrides, ConnectionOptions into)
            throws JsonException {
        Hashtable<String, String> pairs = new Hashtable<String, String>();
        for (Map.Entry<String, String> e : ConnectionStringParser.parse(connectionString).entrySet())
            pairs.put(normalize(e.getKey()), e.getValue());
        if (overrides != null) {
            for (Map.Entry<String, String> e : overrides.entrySet())
                pairs.put(normalize(e.getKey()), e.getValue());
        }

        ConnectionOptions options = into != null ? into : new ConnectionOptions();
        options.storeGmtDateTime = readBoolean(pairs, "storegmtdatetime", options.storeGmtDateTime);
        options.commandTimeout = readInt(pairs, "commandtimeout",
                readInt(pairs, "cachecommandtimeout", options.commandTimeout));
        options.tableNameMaxSize = readInt(pairs, "tablenamemaxsize", options.tableNameMaxSize);
        options.replaceInvalidDatesWithNull = readBoolean(pairs, "replaceinvaliddateswithnull",
                options.replaceInvalidDatesWithNull);
        options.bytesPerCharacter = readInt(pairs, "bytespercharacter", options.bytesPerCharacter);
        if (pairs.containsKey("storeslowercaseidentifiers")) {
            options.hasStoresLowerCaseIdentifiers = true;
            options.storesLowerCaseIdentifiers = readBoolean(pairs, "storeslowercaseidentifiers", false);
        }
        if (pairs.containsKey("storesuppercaseidentifiers")) {
            options.hasStoresUpperCaseIdentifiers = true;
            options.storesUpperCaseIdentifiers = readBoolean(pairs, "storesuppercaseidentifiers", false);
        }
        return options;
    }

    private static String normalize(String key) {
        return key.replace(" ", "").toLowerCase();
    }

    private static boolean readBoolean(Hashtable<String, String> pairs, String key, boolean defaultValue)
            throws JsonException {
        String value = pairs.get(key);
        if (value == null || value.trim().isEmpty())
            return defaultValue;
        value = value.trim();
        if (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("yes") || value.equals("1"))
            return true;
        if (value.equalsIgnoreCase("false") || value.equalsIgnoreCase("no") || value.equals("0"))
            return false;
        throw new JsonException("ConnectionException", "The value '" + value + "' of " + key + " is not a boolean.");
    }

    private static int readInt(Hashtable<String, String> pairs, String key, int defaultValue) throws JsonException {
        String value = pairs.get(key);
        if (value == null || value.trim().isEmpty())
            return defaultValue;
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw new JsonException("ConnectionException", "The value '" + value + "' of " + key + " is not a number.");
        }
    }
}
