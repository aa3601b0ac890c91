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
}
