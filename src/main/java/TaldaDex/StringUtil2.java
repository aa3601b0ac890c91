package TaldaDex;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses a result column name as written ("a.b.c", "[a.b]", "t.[x]") into a Column: the name as
 * given is the key, the dot-separated segments (quotes [], "" or `` removed, a doubled closing
 * quote standing for one) are the path.
 */
public final class StringUtil2
{
    private StringUtil2()
    {
    }

    /** The column, or null for null or empty text, an empty segment or an unclosed quote. */
    public static Column parseColumn(String text)
    {
        if (text == null || text.length() == 0)
            return null;
        List<String> path = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        boolean quoted = false;
        int i = 0;
        int n = text.length();
        while (i < n)
        {
            char c = text.charAt(i++);
            if ((c == '[' || c == '"' || c == '`') && sb.length() == 0 && !quoted)
            {
                char close = c == '[' ? ']' : c;
                boolean closed = false;
                while (i < n)
                {
                    char d = text.charAt(i++);
                    if (d == close)
                    {
                        if (i < n && text.charAt(i) == close)
                        {
                            sb.append(d);
                            i++;
                            continue;
                        }
                        closed = true;
                        break;
                    }
                    sb.append(d);
                }
                if (!closed)
                    return null;
                quoted = true;
            }
            else if (c == '.')
            {
                if (sb.length() == 0 && !quoted)
                    return null;
                path.add(sb.toString());
                sb.setLength(0);
                quoted = false;
            }
            else if (quoted)
            {
                // Text after a closing quote, before the next '.', is not a valid name.
                return null;
            }
            else
            {
                sb.append(c);
            }
        }
        if (sb.length() == 0 && !quoted)
            return null;
        path.add(sb.toString());
        return new Column(text, path.toArray(new String[0]));
    }

    /**
     * The path joined to the base directory (the path alone when it is absolute or there is no
     * base).
     */
    public static String combinePath(String base, String path)
    {
        if (base == null || base.isEmpty() || new java.io.File(path).isAbsolute())
            return path;
        return new java.io.File(base, path).getPath();
    }

    /**
     * The id of an operation path ("ops/listFiles.rsb?mask=*.txt" gives listFiles); the query
     * values are put into params.
     */
    public static String resolveName(String path, EventData params)
    {
        if (path == null)
            return null;
        String name = path;
        int q = name.indexOf('?');
        if (q >= 0)
        {
            for (String pair : name.substring(q + 1).split("&"))
            {
                int eq = pair.indexOf('=');
                if (!pair.isEmpty() && params != null)
                    params.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
            }
            name = name.substring(0, q);
        }
        name = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * The id of a procedure object: its class name.
     */
    public static String nameOf(Object procedure)
    {
        return procedure == null ? null : procedure.getClass().getSimpleName();
    }

    /**
     * The error code of an operation's errors: its id.
     */
    public static String formatName(String id)
    {
        return id == null || id.isEmpty() ? "rsb:operation" : id;
    }

    public static boolean isBlank(String value)
    {
        return value == null || value.trim().isEmpty();
    }
}
