package TaldaDex;

/**
 * Builds BSON document trees for writes: puts a value at the path of a column spec ("a.b.c"),
 * creating the documents (or arrays, for numeric segments) on the way.
 */
public final class NodeBuilder
{
    private NodeBuilder()
    {
    }

    /**
     * Adds the first column of the spec under root with the given BSON type and value; a field
     * already at that path gets the new type and value.
     */
    public static void addField(ColumnSpec spec, JsonNode root, int type, Object value)
    {
        ColumnSpec segment = spec.name == null && spec.children != null && !spec.children.isEmpty()
            ? spec.children.get(0) : spec;
        JsonNode parent = root;
        while (segment != null)
        {
            boolean leaf = segment.children == null || segment.children.isEmpty();
            JsonNode node = parent.get(segment.name);
            if (leaf)
            {
                if (node == null)
                    node = parent.add(new JsonNode(segment.name, type));
                node.type = type;
                node.value = value;
                return;
            }
            ColumnSpec next = segment.children.get(0);
            if (node == null)
                node = parent.add(new JsonNode(segment.name, ColumnSpec.isArrayName(next.name) ? 4 : 3));
            parent = node;
            segment = next;
        }
    }
}
