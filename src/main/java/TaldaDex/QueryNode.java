package TaldaDex;

/**
 * A node of a query document tree: its parent node, its value nodes and the table it is about.
 * getNode gives the value the node stands for: its one value, or an array of its values.
 */
abstract class QueryNode extends QueryObject
{
    protected final Node parent;
    protected final NodeList values;
    protected final QueryDefinition definition;

    protected QueryNode(Node parent, NodeList values, QueryDefinition definition)
    {
        this.parent = parent;
        this.values = values;
        this.definition = definition;
    }

    /**
     * A copy with its own list of the same values.
     */
    protected QueryNode(QueryNode that) throws Exception
    {
        this.parent = that.parent;
        this.values = new NodeList();
        this.values.addAll(that.values);
        this.definition = that.definition;
    }

    public Object getNode()
    {
        if (values.size() == 1)
            return values.get(0);
        NodeArray array = new NodeArray();
        for (Node value : values)
            array.add(value);
        return array;
    }
}
