package TaldaDex;

/**
 * Writes a query document node as JSON text: arrays as [a,b], strings quoted, numbers and
 * booleans as they are, null as null.
 */
final class NodeWriter
{
    private static final NodeWriter INSTANCE = new NodeWriter();

    private NodeWriter()
    {
    }

    public static NodeWriter getInstance()
    {
        return INSTANCE;
    }

    public String write(Node node)
    {
        StringBuilder out = new StringBuilder();
        append(node, out);
        return out.toString();
    }

    private void append(Node node, StringBuilder out)
    {
        if (node instanceof NodeArray)
        {
            out.append('[');
            boolean first = true;
            for (Node item : ((NodeArray) node).getItems())
            {
                if (!first)
                    out.append(',');
                first = false;
                append(item, out);
            }
            out.append(']');
            return;
        }
        Object value = node == null ? null : node.getValue();
        if (value == null)
            out.append("null");
        else if (value instanceof Number || value instanceof Boolean)
            out.append(value);
        else
            JsonDocument.quote(value.toString(), out);
    }
}
