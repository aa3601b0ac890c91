package TaldaDex;

import java.util.ArrayList;

/**
 * An ordered list of items (the columns a query projects, the tables a statement reads, ...).
 */
public class ItemList<T> extends ArrayList<T>
{
	private static final long serialVersionUID = 1L;

	public ItemList()
	{
	}
}
