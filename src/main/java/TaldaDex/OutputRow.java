package TaldaDex;

/**
 * The output row of an operation call as a row of cells: it starts with the first value of each
 * attribute of the call's output item and, once enabled, writes the cells set on it to the item,
 * so that pushing the item pushes them.
 */
public class OutputRow extends ItemWriter
{
	private final ItemData item;

	public OutputRow(ItemData item)
	{
		this.item = item;
		for (String name : item.names())
			super.set(name, item.getValueAt(name, 1));
	}

	@Override
	public void set(String name, String value)
	{
		super.set(name, value);
		if (isEnabled())
			item.setAttribute(name, value);
	}
}
