package TaldaDex;

/**
 * A row of a driver metadata table (sys_tables, sys_connect, ...): text cells by column name;
 * set, get, getAttribute and getField all address the same cell.
 */
public class ItemWriter extends RowMetadata
{
	public ItemWriter()
	{
	}

	public String getAttribute(String name)
	{
		return get(name);
	}

	public String getField(String name)
	{
		return get(name);
	}

	/**
	 * A new row with the same cells.
	 */
	public ItemWriter copy()
	{
		ItemWriter row = new ItemWriter();
		copyTo(row);
		return row;
	}

	public String getProperty(String name)
	{
		return get(name);
	}
}
