package TaldaDex;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Named text values of a script run, such as its request parameters or one section of them
 * ("_httpheaders"); names are matched without case.
 */
public class PropertyMap
{
	private final LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();

	public String get(String name)
	{
		if (name == null)
			return null;
		String value = values.get(name);
		if (value != null)
			return value;
		for (Map.Entry<String, String> e : values.entrySet())
		{
			if (e.getKey().equalsIgnoreCase(name))
				return e.getValue();
		}
		return null;
	}

	public void put(String name, String value)
	{
		values.put(name, value);
	}

	public Map<String, String> asMap()
	{
		return values;
	}
}
