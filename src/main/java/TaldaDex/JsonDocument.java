package TaldaDex;

import java.util.ArrayList;
import java.util.List;

/**
 * Small JSON document: written member by member (beginObject, put, endObject, toJson), or loaded
 * from text and walked with paths. A path is "/" for the root, "/name" or "name" for a member,
 * "[n]" for the n-th child (from 1) and ".." for the parent; a relative path starts at the
 * selected element.
 */
class JsonDocument
{
    /** Value types of put: the value is JSON text as it stands, a string, or a number. */
    static final int RAW = 0, STRING = 2, NUMBER = 3;

    private final Object owner;
    private final Object lock;
    private final StringBuilder out = new StringBuilder();
    private final List<Boolean> firstMember = new ArrayList<>();
    private Node root;
    private Node current;

    private static class Node
    {
        String name;
        char kind; // o object, a array, s string, l literal (number, true, false, null)
        String text;
        List<Node> children = new ArrayList<>();
        Node parent;
    }

    public JsonDocument(Object owner, Object lock)
    {
        this.owner = owner;
        this.lock = lock;
    }

    public void beginObject()
    {
        out.append('{');
        firstMember.add(Boolean.TRUE);
    }

    public void endObject()
    {
        out.append('}');
        firstMember.remove(firstMember.size() - 1);
    }

    public void put(String name, String value, int type)
    {
        int top = firstMember.size() - 1;
        if (!firstMember.get(top))
            out.append(',');
        firstMember.set(top, Boolean.FALSE);
        quote(name, out);
        out.append(':');
        if (type == STRING)
            quote(value, out);
        else
            out.append(value);
    }

    public String toJson()
    {
        return out.toString();
    }

    static void quote(String s, StringBuilder sb)
    {
        sb.append('"');
        TextUtils.appendEscaped(s, sb);
        sb.append('"');
    }

    /**
     * Loads JSON text and selects its root; fails with JoseException 202 on malformed text.
     */
    public void load(String json)
    {
        int[] pos = { 0 };
        root = parseValue(json, pos);
        skipSpace(json, pos);
        if (pos[0] != json.length())
            throw new JoseException(202, "Invalid JSON: text after the end of the document.");
        current = root;
    }

    /**
     * Selects the element at path; returns false, keeping the selection, when there is none.
     */
    public boolean select(String path)
    {
        if (root == null || path == null)
            return false;
        Node node = path.startsWith("/") ? root : current;
        for (String seg : path.split("/"))
        {
            if (seg.isEmpty())
                continue;
            if (seg.equals(".."))
                node = node.parent;
            else if (seg.startsWith("[") && seg.endsWith("]"))
            {
                int i = Integer.parseInt(seg.substring(1, seg.length() - 1));
                node = i >= 1 && i <= node.children.size() ? node.children.get(i - 1) : null;
            }
            else
            {
                Node found = null;
                for (Node child : node.children)
                    if (seg.equals(child.name))
                        found = child;
                node = found;
            }
            if (node == null)
                return false;
        }
        current = node;
        return true;
    }

    /**
     * Absolute path of the selected element, in [n] steps.
     */
    public String getPath()
    {
        if (current == null || current == root)
            return "/";
        StringBuilder sb = new StringBuilder();
        for (Node n = current; n.parent != null; n = n.parent)
            sb.insert(0, "/[" + (n.parent.children.indexOf(n) + 1) + "]");
        return sb.toString();
    }

    public void setPath(String path)
    {
        select(path);
    }

    /**
     * Member name of the selected element ("" for array items and the root).
     */
    public String getName()
    {
        return current == null || current.name == null ? "" : current.name;
    }

    /**
     * The selected element: a string's text, a literal as written, an object or array as JSON.
     */
    public String getValue()
    {
        if (current == null)
            return "";
        if (current.kind == 's' || current.kind == 'l')
            return current.text;
        StringBuilder sb = new StringBuilder();
        write(current, sb);
        return sb.toString();
    }

    private static void write(Node n, StringBuilder sb)
    {
        if (n.kind == 's')
            quote(n.text, sb);
        else if (n.kind == 'l')
            sb.append(n.text);
        else
        {
            sb.append(n.kind == 'o' ? '{' : '[');
            for (int i = 0; i < n.children.size(); i++)
            {
                if (i > 0)
                    sb.append(',');
                Node c = n.children.get(i);
                if (n.kind == 'o')
                {
                    quote(c.name, sb);
                    sb.append(':');
                }
                write(c, sb);
            }
            sb.append(n.kind == 'o' ? '}' : ']');
        }
    }

    private static void skipSpace(String s, int[] pos)
    {
        while (pos[0] < s.length() && Character.isWhitespace(s.charAt(pos[0])))
            pos[0]++;
    }

    private static JoseException malformed()
    {
        return new JoseException(202, "Invalid JSON.");
    }

    private static Node parseValue(String s, int[] pos)
    {
        skipSpace(s, pos);
        if (pos[0] >= s.length())
            throw malformed();
        Node node = new Node();
        char c = s.charAt(pos[0]);
        if (c == '{' || c == '[')
        {
            node.kind = c == '{' ? 'o' : 'a';
            char close = c == '{' ? '}' : ']';
            pos[0]++;
            skipSpace(s, pos);
            if (pos[0] < s.length() && s.charAt(pos[0]) == close)
            {
                pos[0]++;
                return node;
            }
            while (true)
            {
                String name = null;
                if (node.kind == 'o')
                {
                    skipSpace(s, pos);
                    if (pos[0] >= s.length() || s.charAt(pos[0]) != '"')
                        throw malformed();
                    name = parseString(s, pos);
                    skipSpace(s, pos);
                    if (pos[0] >= s.length() || s.charAt(pos[0]++) != ':')
                        throw malformed();
                }
                Node child = parseValue(s, pos);
                child.name = name;
                child.parent = node;
                node.children.add(child);
                skipSpace(s, pos);
                if (pos[0] >= s.length())
                    throw malformed();
                char sep = s.charAt(pos[0]++);
                if (sep == close)
                    return node;
                if (sep != ',')
                    throw malformed();
            }
        }
        if (c == '"')
        {
            node.kind = 's';
            node.text = parseString(s, pos);
            return node;
        }
        int start = pos[0];
        while (pos[0] < s.length() && "{}[],: \t\r\n".indexOf(s.charAt(pos[0])) < 0)
            pos[0]++;
        node.kind = 'l';
        node.text = s.substring(start, pos[0]);
        if (node.text.isEmpty())
            throw malformed();
        return node;
    }

    /**
     * The JSON string that starts at pos (its opening quote), its escapes replaced; pos moves past
     * its closing quote.
     */
    static String parseString(String s, int[] pos)
    {
        StringBuilder sb = new StringBuilder();
        pos[0]++;
        while (pos[0] < s.length())
        {
            char c = s.charAt(pos[0]++);
            if (c == '"')
                return sb.toString();
            if (c != '\\')
            {
                sb.append(c);
                continue;
            }
            if (pos[0] >= s.length())
                break;
            char e = s.charAt(pos[0]++);
            switch (e)
            {
            case 'b': sb.append('\b'); break;
            case 'f': sb.append('\f'); break;
            case 'n': sb.append('\n'); break;
            case 'r': sb.append('\r'); break;
            case 't': sb.append('\t'); break;
            case 'u':
                if (pos[0] + 4 > s.length())
                    throw malformed();
                try
                {
                    sb.append((char) Integer.parseInt(s.substring(pos[0], pos[0] + 4), 16));
                }
                catch (NumberFormatException x)
                {
                    throw malformed();
                }
                pos[0] += 4;
                break;
            default: sb.append(e);
            }
        }
        throw malformed();
    }
}
