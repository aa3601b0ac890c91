package TaldaDex;

import java.util.EnumMap;

/**
 * Typed option values per ConfigKey: the driver defaults (DriverDefaults.defaults) are one such
 * store. A value is kept as given (Boolean, Integer, String, String[], Class or any object); the
 * typed getters answer their default when the key is unset or holds another type.
 */
public class OptionStore {
    private final EnumMap<ConfigKey, Object> values = new EnumMap<ConfigKey, Object>(ConfigKey.class);

    /**
     * A null value removes the key. An array is kept as one value.
     */
    public synchronized void set(ConfigKey key, Object value) {
        if (value == null)
            values.remove(key);
        else
            values.put(key, value);
    }

    /**
     * The raw value, or null when the key is unset.
     */
    public synchronized Object getValue(ConfigKey key) {
        return values.get(key);
    }

    /**
     * The raw value typed as the caller's variable, e.g. String s = store.get(key).
     */
    @SuppressWarnings("unchecked")
    public <T> T get(ConfigKey key) {
        return (T) getValue(key);
    }

    public Object getOption(ConfigKey key) {
        return getValue(key);
    }

    public boolean getBoolean(ConfigKey key) {
        return getBoolean(key, false);
    }

    /**
     * A Boolean value, or a String read as a boolean ("true"/"yes"/"1" ignoring case).
     */
    public boolean getBoolean(ConfigKey key, boolean defaultValue) {
        Object value = getValue(key);
        if (value instanceof Boolean)
            return (Boolean) value;
        if (value instanceof String)
            return Strings.toBoolean((String) value, defaultValue);
        return defaultValue;
    }

    public String getString(ConfigKey key) {
        return getString(key, null);
    }

    /**
     * A String value as is, a String[] joined with commas, another value through toString.
     */
    public String getString(ConfigKey key, String defaultValue) {
        Object value = getValue(key);
        if (value == null)
            return defaultValue;
        if (value instanceof String)
            return (String) value;
        if (value instanceof String[])
            return String.join(",", (String[]) value);
        return value.toString();
    }

    public String getStringOrDefault(ConfigKey key, String defaultValue) {
        return getString(key, defaultValue);
    }

    /**
     * Only String and String[] values count; anything else gives the default.
     */
    public String getOptionStringOrDefault(ConfigKey key, String defaultValue) {
        Object value = getValue(key);
        if (value instanceof String)
            return (String) value;
        if (value instanceof String[])
            return String.join(",", (String[]) value);
        return defaultValue;
    }

    public String[] getStringArray(ConfigKey key) {
        return getStringArray(key, null);
    }

    /**
     * A String[] value as is; a String value is split at commas (items trimmed, empty ones
     * dropped).
     */
    public String[] getStringArray(ConfigKey key, String[] defaultValue) {
        Object value = getValue(key);
        if (value instanceof String[])
            return (String[]) value;
        if (value instanceof String) {
            String[] items = Strings.split((String) value, true, ",", true);
            return items != null ? items : defaultValue;
        }
        return defaultValue;
    }

    /**
     * Only a String[] value counts; anything else gives the default.
     */
    public String[] getOptionArrayOrDefault(ConfigKey key, String[] defaultValue) {
        Object value = getValue(key);
        if (value instanceof String[])
            return (String[]) value;
        return defaultValue;
    }

    /**
     * The dialect factory configured by these options.
     */
    public DialectFactory getDialectFactory() {
        return new DialectFactory();
    }
}
