package TaldaDex;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * An item of a script run: attributes by name (case ignored, first spelling kept), each with a list
 * of values. Names follow the script convention: "a#" reads the number of values of a and, when
 * set, appends a value; "a#2" is the second value; "a" is the first value and, when set, replaces
 * all values.
 */
public class ItemData implements AttributeMap, DataItem
{
	private final LinkedHashMap<String, Vector<String>> attributes = new LinkedHashMap<String, Vector<String>>();
	private boolean flag;

	public ItemData()
	{
	}

	/**
	 * A copy of the item with its own value lists and the given flag.
	 */
	public static ItemData copyWithFlag(ItemData item, boolean flag)
	{
		ItemData copy = new ItemData();
		if (item != null)
			copy.copyFrom(item);
		copy.flag = flag;
		return copy;
	}

	public void copyFrom(ItemData other)
	{
		for (Map.Entry<String, Vector<String>> e : other.attributes.entrySet())
			this.attributes.put(e.getKey(), new Vector<String>(e.getValue()));
		this.flag = other.flag;
	}

	public boolean getFlag()
	{
		return flag;
	}

	public void setFlag(boolean flag)
	{
		this.flag = flag;
	}

	private String keyOf(String name)
	{
		if (name == null || attributes.containsKey(name))
			return name;
		for (String key : attributes.keySet())
		{
			if (key.equalsIgnoreCase(name))
				return key;
		}
		return name;
	}

	/**
	 * The values of the attribute (never null; empty when it has none).
	 */
	public Vector<String> getValues(String name)
	{
		Vector<String> values = attributes.get(keyOf(baseName(name)));
		return values == null ? new Vector<String>() : values;
	}

	/**
	 * Adds the attribute with no values unless the item has it.
	 */
	public void define(String name)
	{
		String key = keyOf(baseName(name));
		if (!attributes.containsKey(key))
			attributes.put(key, new Vector<String>());
	}

	public boolean hasAttribute(String name)
	{
		return attributes.containsKey(keyOf(baseName(name)));
	}

	public String getAttribute(String name)
	{
		int hash = name.lastIndexOf('#');
		if (hash > 0 && hash == name.length() - 1)
			return String.valueOf(getValues(name).size());
		int index = indexOf(name);
		Vector<String> values = getValues(name);
		return index >= 1 && index <= values.size() ? values.get(index - 1) : null;
	}

	/**
	 * The first value of the attribute, or all its values joined with commas when all is set;
	 * null when there is none.
	 */
	@Override
	public String getAttribute(String name, boolean all)
	{
		if (!all)
			return getAttribute(name);
		Vector<String> values = getValues(name);
		return values.isEmpty() ? null : String.join(",", values);
	}

	public void setAttribute(String name, String value)
	{
		String base = baseName(name);
		String key = keyOf(base);
		Vector<String> values = attributes.get(key);
		if (values == null)
		{
			values = new Vector<String>();
			attributes.put(key, values);
		}
		if (name.endsWith("#"))
		{
			values.add(value);
			return;
		}
		int index = base.length() < name.length() ? indexOf(name) : 0;
		if (index <= 0)
		{
			values.clear();
			values.add(value);
			return;
		}
		while (values.size() < index)
			values.add(null);
		values.set(index - 1, value);
	}

	/**
	 * Drops the attribute; "*" drops them all.
	 */
	public void removeAttribute(String name)
	{
		if ("*".equals(name))
			attributes.clear();
		else
			attributes.remove(keyOf(baseName(name)));
	}

	/**
	 * The names of the attributes that match the pattern ('*' any run of characters).
	 */
	public String[] findNames(String pattern)
	{
		return listNames(pattern, false).toArray(new String[0]);
	}

	/**
	 * Drops the attributes whose names match the pattern.
	 */
	public void reset(String pattern)
	{
		for (String name : listNames(pattern, false))
			attributes.remove(name);
	}

	/**
	 * The attribute names in the order they were first set.
	 */
	public List<String> names()
	{
		return new ArrayList<String>(attributes.keySet());
	}

	/**
	 * "a#3" gives a; any other name is its own base name.
	 */
	static String baseName(String name)
	{
		int hash = name.lastIndexOf('#');
		if (hash > 0)
		{
			String tail = name.substring(hash + 1);
			if (tail.isEmpty() || isDigits(tail))
				return name.substring(0, hash);
		}
		return name;
	}

	private static int indexOf(String name)
	{
		int hash = name.lastIndexOf('#');
		if (hash > 0 && isDigits(name.substring(hash + 1)))
			return Integer.parseInt(name.substring(hash + 1));
		return 1;
	}

	private static boolean isDigits(String s)
	{
		if (s.isEmpty() || s.length() > 9)
			return false;
		for (int i = 0; i < s.length(); i++)
		{
			if (!Character.isDigit(s.charAt(i)))
				return false;
		}
		return true;
	}

	// AttributeMap

	@Override
	public Vector<String> getNames(String pattern)
	{
		return listNames(pattern, false);
	}

	@Override
	public int getCount(String name)
	{
		return getValues(name).size();
	}

	@Override
	public String getValue(String name)
	{
		return getAttribute(name);
	}

	@Override
	public String getValueAt(String name, int index)
	{
		Vector<String> values = getValues(name);
		return index >= 1 && index <= values.size() ? values.get(index - 1) : null;
	}

	@Override
	public void setSetting(String name, String value)
	{
		setAttribute(name, value);
	}

	@Override
	public AttributeMap forPattern(String pattern, boolean makeCopy)
	{
		ItemData copy = new ItemData();
		for (String key : listNames(pattern, false))
			copy.attributes.put(key, new Vector<String>(attributes.get(key)));
		return copy;
	}

	/**
	 * The values of the attribute, joined with commas.
	 */
	@Override
	public String describe(String key, boolean indent)
	{
		return String.join(",", getValues(key));
	}

	@Override
	public Vector<String> listNames(String pattern, boolean isCase)
	{
		Vector<String> result = new Vector<String>();
		for (String key : attributes.keySet())
		{
			if (isCase ? (pattern == null || pattern.equals("*") || pattern.equals(key)) : Wildcard.matches(key, pattern))
				result.add(key);
		}
		return result;
	}

	@Override
	public String toString()
	{
		return attributes.toString();
	}
}
