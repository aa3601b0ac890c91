package TaldaDex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * The rows a document reader builds: push opens a row at a path, put adds a value by its path
 * (the column is the path below the row's path, with the separator between the names), putMapped
 * adds one under a given column name, and pop finishes the row; a finished row with values waits
 * (hasRow) until it is taken (getRowColumns, then getRowValues). A column that gets several
 * values holds them joined with ','. Defaults fill missing columns of each finished row; values
 * deeper than the depth limit below the row's path are left out; a system column (a mapped name
 * starting with '_') gets the prefix.
 */
public class PathState
{
	public static final int objectMode = 0;
	public static final int arrayMode = 1;

	private static class Row
	{
		final String path;
		final LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();

		Row(String path)
		{
			this.path = path;
		}
	}

	private final LinkedList<Row> open = new LinkedList<Row>();
	private final LinkedList<Row> done = new LinkedList<Row>();
	private HashMap defaults;
	private Hashtable<String, Integer> indexMap;
	private boolean preserveWhitespace;
	private int depthLimit = -1;
	private char separator = '/';
	private String prefix = "";

	public void reset()
	{
		open.clear();
		done.clear();
	}

	public void setDefaults(HashMap defaults)
	{
		this.defaults = defaults;
	}

	public void setIndexMap(Hashtable<String, Integer> indexMap)
	{
		this.indexMap = indexMap;
	}

	public Hashtable<String, Integer> getIndexMap()
	{
		return indexMap;
	}

	public void setPreserveWhitespace(boolean preserveWhitespace)
	{
		this.preserveWhitespace = preserveWhitespace;
	}

	public void setDepthLimit(int depthLimit)
	{
		this.depthLimit = depthLimit;
	}

	public void setSeparator(char separator)
	{
		this.separator = separator;
	}

	public void setPrefix(String prefix)
	{
		this.prefix = prefix == null ? "" : prefix;
	}

	public boolean isOpen()
	{
		return !open.isEmpty();
	}

	/**
	 * The path of the innermost open row, "" when none is open.
	 */
	public String getPath()
	{
		return open.isEmpty() ? "" : open.getLast().path;
	}

	public void push(String path)
	{
		open.addLast(new Row(path));
	}

	/**
	 * Finishes the innermost open row (nothing happens when none is open).
	 */
	public void pop()
	{
		if (open.isEmpty())
			return;
		Row row = open.removeLast();
		if (defaults != null)
		{
			for (Object key : defaults.keySet())
			{
				if (!row.values.containsKey(String.valueOf(key)))
					row.values.put(String.valueOf(key), defaults.get(key) == null ? null : String.valueOf(defaults.get(key)));
			}
		}
		if (!row.values.isEmpty())
			done.addLast(row);
	}

	public void put(String path, String value)
	{
		if (open.isEmpty())
			return;
		Row row = open.getLast();
		String column = path;
		if (path.startsWith(row.path + "/"))
			column = path.substring(row.path.length() + 1);
		else if (path.equals(row.path))
			column = path.substring(path.lastIndexOf('/') + 1);
		if (depthLimit >= 0 && column.split("/").length > depthLimit + 1)
			return;
		add(row, column.replace('/', separator), value);
	}

	public void putMapped(String path, String column, String value)
	{
		if (open.isEmpty() || column == null)
			return;
		add(open.getLast(), column.startsWith("_") ? prefix + column : column, value);
	}

	private void add(Row row, String column, String value)
	{
		if (value != null && !preserveWhitespace)
			value = value.trim();
		if (row.values.containsKey(column) && row.values.get(column) != null && value != null)
			row.values.put(column, row.values.get(column) + "," + value);
		else
			row.values.put(column, value);
	}

	public boolean hasRow()
	{
		return !done.isEmpty();
	}

	/**
	 * The columns of the next finished row.
	 */
	public String[] getRowColumns()
	{
		return done.getFirst().values.keySet().toArray(new String[0]);
	}

	/**
	 * The values of the next finished row, which is then taken off.
	 */
	public String[] getRowValues()
	{
		Row row = done.removeFirst();
		List<String> values = new ArrayList<String>();
		for (Map.Entry<String, String> e : row.values.entrySet())
			values.add(e.getValue());
		return values.toArray(new String[0]);
	}
}
