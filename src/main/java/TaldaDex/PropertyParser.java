package TaldaDex;

import java.util.Hashtable;

/**
 * Reads settings text of Key=Value pairs separated by ';' (the connection-string syntax).
 */
public final class PropertyParser
{
    private PropertyParser()
    {
    }

    public static Hashtable<String, String> parse(String text) throws JsonException
    {
        return ConnectionStringParser.parse(text);
    }
}
