package TaldaDex;

import java.util.Vector;

/**
 * One "name=value" piece of a Set-Cookie header, and the splitting of a header into its pieces.
 * A piece without '=' (like "secure") has an empty value; quotes around a value are removed.
 */
class CookieParser
{
    private final String name;
    private final String value;

    CookieParser(String name, String value)
    {
        this.name = name;
        this.value = value;
    }

    public String getName()
    {
        return name;
    }

    public String getValue()
    {
        return value;
    }

    /** The pieces of a header value separated by ';', in order; empty pieces are skipped. */
    public static Vector parseAll(String header)
    {
        Vector pieces = new Vector();
        if (header == null)
            return pieces;
        for (String part : header.split(";"))
        {
            part = part.trim();
            if (part.length() == 0)
                continue;
            int eq = part.indexOf('=');
            String name = eq < 0 ? part : part.substring(0, eq).trim();
            String value = eq < 0 ? "" : part.substring(eq + 1).trim();
            if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\""))
                value = value.substring(1, value.length() - 1);
            pieces.addElement(new CookieParser(name, value));
        }
        return pieces;
    }

    /** The value of the first piece with that name (case-insensitive), or "". */
    public static String findValue(Vector pieces, String name)
    {
        CookieParser piece = find(pieces, name);
        return piece == null ? "" : piece.value;
    }

    public static boolean contains(Vector pieces, String name)
    {
        return find(pieces, name) != null;
    }

    private static CookieParser find(Vector pieces, String name)
    {
        for (int i = 0; i < pieces.size(); i++)
        {
            CookieParser piece = (CookieParser)pieces.elementAt(i);
            if (piece.name.equalsIgnoreCase(name))
                return piece;
        }
        return null;
    }
}
