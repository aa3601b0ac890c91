package TaldaDex;

/**
 * A value of a query document tree: a JSON literal (a String, a Number, a Boolean or null);
 * NodeArray is the array form. NodeWriter writes nodes as JSON text.
 */
class Node
{
    private final Object value;

    Node(Object value)
    {
        this.value = value;
    }

    public Object getValue()
    {
        return value;
    }
}
