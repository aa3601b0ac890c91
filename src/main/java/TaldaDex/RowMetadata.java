package TaldaDex;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A row of named text cells, in the order they were first set (a row of a driver table, a page of
 * an API result, a write error). Names are matched as given, else without case; a cell never set
 * reads as null.
 */
public class RowMetadata
{
	private final LinkedHashMap<String, String> cells = new LinkedHashMap<String, String>();

	public RowMetadata()
	{
	}

	/**
	 * The key the row stores a name under: the name as first set, whatever its case.
	 */
	private String keyOf(String name)
	{
		if (name == null || this.cells.containsKey(name))
			return name;
		for (String key : this.cells.keySet())
		{
			if (key != null && key.equalsIgnoreCase(name))
				return key;
		}
		return name;
	}

	public String get(String name)
	{
		return this.cells.get(keyOf(name));
	}

	public String getAttribute(String name)
	{
		return get(name);
	}

	public void set(String name, String value)
	{
		this.cells.put(keyOf(name), value);
	}

	public String getValue(String name)
	{
		return get(name);
	}

	public void setValue(String name, String value)
	{
		set(name, value);
	}

	public boolean has(String name)
	{
		return this.cells.containsKey(keyOf(name));
	}

	/**
	 * The cell names, in the order they were first set.
	 */
	public List<String> getNames()
	{
		return new ArrayList<String>(this.cells.keySet());
	}

	/**
	 * Whether the row carries a map from column names to positions of its values (rows read from
	 * documents do); a row of named cells doesn't.
	 */
	public boolean hasColumnNames()
	{
		return false;
	}

	protected void copyTo(RowMetadata other)
	{
		for (Map.Entry<String, String> e : this.cells.entrySet())
			other.cells.put(e.getKey(), e.getValue());
	}

	@Override
	public String toString()
	{
		return this.cells.toString();
	}

	private boolean newRow;

	/**
	 * Marks the row as one that starts a new record.
	 */
	public void setNewRow(boolean newRow)
	{
		this.newRow = newRow;
	}

	public boolean isNewRow()
	{
		return newRow;
	}

	/**
	 * Sets the cells of the names, in order (values are set with setValues).
	 */
	public void setColumns(String[] names)
	{
		this.columns = names;
	}

	/**
	 * Sets the cell of each name given with setColumns to the value at its position.
	 */
	public void setValues(String[] values)
	{
		for (int i = 0; columns != null && i < columns.length; i++)
			set(columns[i], values != null && i < values.length ? values[i] : null);
	}

	private String[] columns;

	public String getString(String name)
	{
		return get(name);
	}

	/**
	 * The cell names, in the order they were first set.
	 */
	public String[] getKeys()
	{
		return this.cells.keySet().toArray(new String[0]);
	}

	/**
	 * Whether the row is read through a map of its column names (getMap), as rows read from
	 * documents are; a row of named cells is read by its keys.
	 */
	public boolean isMap()
	{
		return hasColumnNames();
	}

	/**
	 * The row's cells by name.
	 */
	public java.util.HashMap getMap()
	{
		return new java.util.HashMap<String, String>(this.cells);
	}

	/**
	 * The value of the cell at that index (a cell holds one value: index 0), or null.
	 */
	public String getValue(String name, int index)
	{
		return index == 0 ? get(name) : null;
	}

	private boolean enabled;
	private java.util.HashMap<String, Integer> columnIndex;

	/**
	 * Whether the row is in use (an output row, once enabled, writes its cells to its item).
	 */
	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	/**
	 * The position of each named value, for setValues(Vector).
	 */
	public void setColumnIndex(java.util.HashMap<String, Integer> columnIndex)
	{
		this.columnIndex = columnIndex;
	}

	/**
	 * Sets the cell of each name of the column index to the value at its position.
	 */
	public void setValues(java.util.Vector<String> values)
	{
		if (columnIndex == null)
			return;
		for (java.util.Map.Entry<String, Integer> e : columnIndex.entrySet())
			set(e.getKey(), values != null && e.getValue() < values.size() ? values.get(e.getValue()) : null);
	}
}
