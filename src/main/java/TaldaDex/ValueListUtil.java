package TaldaDex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

/**
 * Name/value lists kept as one flat list of strings: name, value, name, value, ...
 */
public final class ValueListUtil
{
    private ValueListUtil()
    {
    }

    /**
     * A new list with the pairs of base, then the entries of values (names in sorted order): a
     * name already present (compared without case) gets the new value, others are appended.
     */
    public static List<String> merge(List<String> base, Hashtable values)
    {
        List<String> result = base == null ? new ArrayList<String>() : new ArrayList<String>(base);
        if (values == null)
            return result;
        List<String> names = new ArrayList<String>();
        for (Object key : values.keySet())
            names.add(String.valueOf(key));
        Collections.sort(names);
        for (String name : names)
        {
            Object v = values.get(name);
            String value = v == null ? null : v.toString();
            int i = indexOf(result, name);
            if (i >= 0)
                result.set(i + 1, value);
            else
            {
                result.add(name);
                result.add(value);
            }
        }
        return result;
    }

    /** The value stored under the name (compared without case), or null. */
    public static String lookup(List<String> values, String name)
    {
        int i = indexOf(values, name);
        return i < 0 ? null : values.get(i + 1);
    }

    /** The values of the list, without their names. */
    public static String[] toArray(List<String> values)
    {
        if (values == null)
            return new String[0];
        String[] result = new String[values.size() / 2];
        for (int i = 0; i < result.length; i++)
            result[i] = values.get(2 * i + 1);
        return result;
    }

    private static int indexOf(List<String> values, String name)
    {
        if (values == null)
            return -1;
        for (int i = 0; i + 1 < values.size(); i += 2)
        {
            if (Strings.equalsIgnoreCase(values.get(i), name))
                return i;
        }
        return -1;
    }
}
