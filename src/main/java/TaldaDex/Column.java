package TaldaDex;

/**
 * A column name as a result set reads it from a row: the name as written (the key of the row's
 * cell) and its path of field names into a document ("address.city" is address, then city).
 */
public class Column
{
	public final String key;
	public final String[] path;

	public Column(String key, String[] path)
	{
		this.key = key;
		this.path = path == null ? new String[] { key } : path;
	}

	public String getKey()
	{
		return this.key;
	}

	public String[] getPath()
	{
		return this.path.clone();
	}

	@Override
	public String toString()
	{
		return this.key;
	}
}
