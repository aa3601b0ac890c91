package TaldaDex;

import java.util.ArrayList;

/**
 * The elements a query selects, in select-list order.
 */
class ElementList extends ArrayList<Object>
{
	private static final long serialVersionUID = 1L;
}
