package TaldaDex;

import java.util.Hashtable;

/**
 * The server variables of a session (@@VERSION, @@SPID ...), named with or without their @@ and
 * without case.
 */
final class SessionVariables
{
    private final Hashtable<String, Object> values = new Hashtable<String, Object>();

    private static String key(String name)
    {
        String n = name.trim().toUpperCase();
        return n.startsWith("@@") ? n.substring(2) : n;
    }

    public void set(String name, Object value)
    {
        if (value == null)
            values.remove(key(name));
        else
            values.put(key(name), value);
    }

    public boolean has(String name)
    {
        return values.containsKey(key(name));
    }

    /**
     * The value, or null when the variable is not set.
     */
    public Object get(String name)
    {
        return values.get(key(name));
    }

    /**
     * The names of the variables set (upper case, without @@), sorted.
     */
    public java.util.List<String> names()
    {
        java.util.List<String> n = new java.util.ArrayList<String>(values.keySet());
        java.util.Collections.sort(n);
        return n;
    }

    public SessionVariables copy()
    {
        SessionVariables c = new SessionVariables();
        c.values.putAll(values);
        return c;
    }
}
