package TaldaDex;

import java.util.Hashtable;
import java.util.Map;

/**
 * The settings a cache provider was opened with (lower-cased names: providername,
 * connectionstring, commandtimeout, schema...) and the logger they log to.
 */
class ProviderProperties {
    private final Hashtable<String, String> values = new Hashtable<String, String>();
    private final Logger2 logger;

    public ProviderProperties(Map<?, ?> values, Logger2 logger) {
        if (values != null) {
            for (Map.Entry<?, ?> e : values.entrySet()) {
                if (e.getKey() != null && e.getValue() != null)
                    this.values.put(e.getKey().toString().toLowerCase(), e.getValue().toString());
            }
        }
        this.logger = logger;
    }

    public String lookup(String name) {
        return values.get(name.toLowerCase());
    }

    /**
     * The logger the provider's work is logged to (null for none).
     */
    public Logger2 getSettings() {
        return logger;
    }
}
