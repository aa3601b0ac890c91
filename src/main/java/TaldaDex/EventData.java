package TaldaDex;

import java.util.Vector;

/**
 * The data of a request or row passed along a chain of operations: an item whose attributes are
 * read as named values (PropertyMap), merged from other data and narrowed to selected names.
 */
public class EventData extends ItemData implements PropertyMap
{
	public EventData()
	{
	}

	public EventData(ItemData item)
	{
		if (item != null)
			copyFrom(item);
	}

	@Override
	public String get(String name)
	{
		return getAttribute(name);
	}

	public void put(String name, String value)
	{
		removeAttribute(name);
		setAttribute(name, value);
	}

	/**
	 * Replaces the values of the attribute with the list; a null list removes the attribute.
	 */
	public void putList(String name, Vector values)
	{
		removeAttribute(name);
		if (values == null)
			return;
		define(name);
		for (Object v : values)
			setAttribute(name + "#", v == null ? null : String.valueOf(v));
	}

	/**
	 * Adds the attributes of the other data that this one doesn't have.
	 */
	public void merge(EventData other)
	{
		if (other == null || other == this)
			return;
		for (String name : other.names())
		{
			if (!hasAttribute(name))
			{
				define(name);
				for (String v : other.getValues(name))
					setAttribute(name + "#", v);
			}
		}
	}

	/**
	 * The attributes whose names match the pattern, as new data (with their values copied when
	 * copy is set, else empty).
	 */
	public EventData select(String pattern, boolean copy)
	{
		EventData result = new EventData();
		for (String name : listNames(pattern, false))
		{
			result.define(name);
			if (copy)
			{
				for (String v : getValues(name))
					result.setAttribute(name + "#", v);
			}
		}
		return result;
	}
}
