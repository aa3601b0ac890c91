package TaldaDex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * An ordered list of column items: function arguments, or the columns a batched statement sets
 * and filters on. Items of any kind can be added; they are read back as T.
 */
public class ColumnList<T> implements Iterable<T>
{
	private final List<Object> items = new ArrayList<Object>();

	public ColumnList()
	{
	}

	public void add(Object item)
	{
		this.items.add(item);
	}

	@SuppressWarnings("unchecked")
	public T get(int index)
	{
		return (T) this.items.get(index);
	}

	public int size()
	{
		return this.items.size();
	}

	public boolean isEmpty()
	{
		return this.items.isEmpty();
	}

	/**
	 * The position of the item (the same object), or -1.
	 */
	public int indexOf(Object item)
	{
		for (int i = 0; i < this.items.size(); i++)
		{
			if (this.items.get(i) == item)
				return i;
		}
		return -1;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Iterator<T> iterator()
	{
		return (Iterator<T>) this.items.iterator();
	}
}
