package TaldaDex;

import java.util.HashMap;
import java.util.Map;

/**
 * Table of numeric defaults keyed by number; subclasses register their values in their
 * constructor.
 */
public class DefaultsBase
{
    private final Map<Integer, Integer> values = new HashMap<Integer, Integer>();

    protected void register(int key, int value)
    {
        values.put(key, value);
    }

    /** The value registered under key, or defaultValue. */
    public int valueOf(int key, int defaultValue)
    {
        Integer v = values.get(key);
        return v == null ? defaultValue : v.intValue();
    }
}
