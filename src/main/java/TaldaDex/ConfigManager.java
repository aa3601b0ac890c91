package TaldaDex;

import java.util.Hashtable;
import java.util.Map;

/**
 * Process-wide registry of named connection configurations, and the factory of the
 * ConnectionConfig each connection is opened with. A URL whose parameters are a registered name
 * opens with that configuration's properties, overlaid by the pairs the URL itself gives.
 */
public class ConfigManager {
    private static final ConfigManager instance = new ConfigManager();

    private final Hashtable<String, ConnectionConfig> named = new Hashtable<String, ConnectionConfig>();

    public static ConfigManager getInstance() {
        return instance;
    }

    /**
     * Registers (or, with null, removes) a named configuration. Names match ignoring case.
     */
    public void register(String name, ConnectionConfig config) {
        if (name == null)
            return;
        if (config == null)
            named.remove(name.toLowerCase());
        else
            named.put(name.toLowerCase(), config);
    }

    /**
     * The configuration registered under the name, or null.
     */
    public ConnectionConfig lookup(String name) {
        if (name == null || name.isEmpty())
            return null;
        return named.get(name.toLowerCase());
    }

    /**
     * Builds the configuration of a new connection. When the connection string names a
     * registered configuration, its properties come first and the given ones override them.
     */
    public ConnectionConfig create(String kind, String connectionString, Hashtable<String, Object> properties) {
        Hashtable<String, Object> merged = new Hashtable<String, Object>();
        ConnectionConfig base = lookup(connectionString);
        if (base != null)
            merged.putAll(base.getProperties());
        if (properties != null) {
            for (Map.Entry<String, Object> e : properties.entrySet())
                merged.put(e.getKey(), e.getValue());
        }
        return new ConnectionConfig(kind, connectionString, merged);
    }
}
