package TaldaDex;

import java.util.Hashtable;
import java.util.Map;

/**
 * The name/value properties of a column ("SystemDataType", "other:bsonpath", ...).
 */
public class ColumnProps {
    private final Hashtable<String, String> values = new Hashtable<String, String>();

    /**
     * The properties of base (when given) overlaid with the given values.
     */
    public static ColumnProps from(ColumnProps base, Map<String, String> values) {
        ColumnProps props = new ColumnProps();
        if (base != null)
            props.values.putAll(base.values);
        if (values != null)
            props.values.putAll(values);
        return props;
    }

    public String get(String name) {
        return values.get(name);
    }

    public Hashtable<String, String> toHashtable() {
        return new Hashtable<String, String>(values);
    }
}
