package TaldaDex;

import java.util.ArrayList;
import java.util.List;

/**
 * A JSON array node of a query document tree.
 */
class NodeArray extends Node
{
    private final List<Node> items = new ArrayList<Node>();

    NodeArray()
    {
        super(null);
    }

    public void add(Node node)
    {
        items.add(node);
    }

    public List<Node> getItems()
    {
        return items;
    }
}
