package TaldaDex;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * An engine item (ItemData) as operations see it through their FlowContext. An item marked as
 * output may receive the results of another operation; input items may not. Indexes of the
 * ScriptItem calls count from 0.
 */
public class WrappedItem implements ScriptItem
{
	private final ItemData item;
	private boolean output;

	public WrappedItem(ItemData item)
	{
		this.item = item == null ? new ItemData() : item;
	}

	public ItemData getItem()
	{
		return item;
	}

	public void setOutput(boolean output)
	{
		this.output = output;
	}

	public boolean isOutputAllowed()
	{
		return output;
	}

	public String getAttribute(String name)
	{
		return item.getAttribute(name);
	}

	public String getAttributeAt(String name, int index)
	{
		return item.getValueAt(name, index + 1);
	}

	public int getAttributeCount(String name)
	{
		return item.getCount(name);
	}

	public void setAttribute(String name, String value)
	{
		item.setAttribute(name, value);
	}

	/**
	 * Replaces the values of the attribute with the one value.
	 */
	public void setValue(String name, String value)
	{
		item.removeAttribute(name);
		item.setAttribute(name, value);
	}

	public void setAttributeWithIndex(String name, String value, int index)
	{
		item.setAttribute(ItemData.baseName(name) + "#" + (index + 1), value);
	}

	public void removeAttribute(String name)
	{
		item.removeAttribute(name);
	}

	// ScriptItem

	@Override
	public String getCustomValue(String name)
	{
		return item.hasAttribute(name) ? item.getAttribute(name) : null;
	}

	@Override
	public void putUnsupported(String name, String value)
	{
		item.setAttribute(name, value);
	}

	@Override
	public String getFirstValue(String name)
	{
		return getValue(name, 0);
	}

	@Override
	public String getValue(String name, int index)
	{
		return item.getValueAt(name, index + 1);
	}

	@Override
	public int countValues(String name)
	{
		return item.getCount(name);
	}

	@Override
	public String[] getKeys()
	{
		return listKeys("");
	}

	@Override
	public String[] listKeys(String startsWith)
	{
		Vector<String> keys = new Vector<String>();
		for (String key : item.names())
		{
			if (startsWith == null || key.toLowerCase().startsWith(startsWith.toLowerCase()))
				keys.add(key);
		}
		return keys.toArray(new String[0]);
	}

	@Override
	public void setFirstValue(String name, String value)
	{
		setValue(name, value, 0);
	}

	@Override
	public void addValue(String name, String value)
	{
		item.setAttribute(ItemData.baseName(name) + "#", value);
	}

	@Override
	public void setValue(String name, String value, int index)
	{
		setAttributeWithIndex(name, value, index);
	}

	@Override
	public void putIndexedValue(int index, String value) throws JsonException
	{
		putIndexedValueAt(index, value, 0);
	}

	@Override
	public void putIndexedValueAt(int index, String value, int property) throws JsonException
	{
		setValue(nameAt(index), value, property);
	}

	@Override
	public void clearKey(String name)
	{
		item.removeAttribute(name);
	}

	@Override
	public void copyFrom(ScriptItem source) throws JsonException
	{
		if (source instanceof WrappedItem)
		{
			item.copyFrom(((WrappedItem) source).item);
			return;
		}
		for (String key : source.getKeys())
		{
			int count = source.countValues(key);
			for (int i = 0; i < count; i++)
				setValue(key, source.getValue(key, i), i);
		}
	}

	@Override
	public void setFlag(boolean flag)
	{
		item.setFlag(flag);
	}

	@Override
	public boolean isFlagSet()
	{
		return item.getFlag();
	}

	/**
	 * The first value of every attribute by name.
	 */
	@Override
	public HashMap getMap()
	{
		HashMap<String, String> map = new HashMap<String, String>();
		for (String key : item.names())
			map.put(key, item.getValueAt(key, 1));
		return map;
	}

	@Override
	public void setMap(HashMap value)
	{
		for (Object key : value.keySet())
			setValue(String.valueOf(key), value.get(key) == null ? null : String.valueOf(value.get(key)));
	}

	/**
	 * The attribute names in order.
	 */
	@Override
	public Vector getVector()
	{
		return new Vector<String>(item.names());
	}

	/**
	 * Adds an attribute with no value for each name not held yet.
	 */
	@Override
	public void setVector(Vector value)
	{
		for (Object name : value)
		{
			item.define(String.valueOf(name));
		}
	}

	@Override
	public void putVector(String name, Vector value)
	{
		item.removeAttribute(name);
		for (Object v : value)
			addValue(name, v == null ? null : String.valueOf(v));
	}

	@Override
	public int getCount(String name)
	{
		return item.getCount(name);
	}

	@Override
	public String getAt(int index) throws JsonException
	{
		return getAtIndex(index, 0);
	}

	@Override
	public String getAtIndex(int index, int property) throws JsonException
	{
		return item.getValueAt(nameAt(index), property + 1);
	}

	@Override
	public int getLength(int index) throws JsonException
	{
		return item.getCount(nameAt(index));
	}

	private String nameAt(int index) throws JsonException
	{
		List<String> names = item.names();
		if (index < 0 || index >= names.size())
			throw new JsonException("rsb:item", "The item has no attribute at position " + index + ".");
		return names.get(index);
	}

	@Override
	public String toString()
	{
		return item.toString();
	}
}
