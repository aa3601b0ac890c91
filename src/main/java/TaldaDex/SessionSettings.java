package TaldaDex;

import java.util.Hashtable;

/**
 * The options set in a session (SET TEXTSIZE ..., the collation name ...), by name without case.
 */
final class SessionSettings
{
    private final Hashtable<String, String> values = new Hashtable<String, String>();

    public void set(String name, String value)
    {
        if (value == null)
            values.remove(name.toUpperCase());
        else
            values.put(name.toUpperCase(), value);
    }

    public String get(String name)
    {
        return values.get(name.toUpperCase());
    }
}
