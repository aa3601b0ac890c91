package TaldaDex;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * A named set of settings a script run offers its operations (such as "_profile"): values by
 * name, listed by pattern.
 */
public class SettingsStore
{
	private final LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();

	public SettingsStore()
	{
	}

	public SettingsStore(Map<String, String> values)
	{
		if (values != null)
			this.values.putAll(values);
	}

	public Vector listKeys(String pattern)
	{
		Vector<String> keys = new Vector<String>();
		for (String key : values.keySet())
		{
			if (Wildcard.matches(key, pattern))
				keys.add(key);
		}
		return keys;
	}

	public String getValue(String name)
	{
		for (Map.Entry<String, String> e : values.entrySet())
		{
			if (e.getKey().equalsIgnoreCase(name))
				return e.getValue();
		}
		return null;
	}

	public void setValue(String name, String value)
	{
		values.put(name, value);
	}
}
