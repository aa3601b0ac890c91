package TaldaDex;

import java.util.ArrayList;

/**
 * An ordered list of objects (the conditions of a query, the joins a rewrite adds, ...).
 */
public class ObjectList<T> extends ArrayList<T>
{
	private static final long serialVersionUID = 1L;

	public ObjectList()
	{
	}
}
