package TaldaDex;

import java.util.ArrayList;

/**
 * The value nodes of a query node.
 */
class NodeList extends ArrayList<Node>
{
    private static final long serialVersionUID = 1L;
}
