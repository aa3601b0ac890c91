package TaldaDex;

import java.util.HashMap;

/**
 * Named values kept for a request across pages (for instance "tokenlist").
 */
final class StateStore
{
	private final HashMap<String, Object> values = new HashMap<String, Object>();

	public Object get(String name)
	{
		return values.get(name);
	}

	public void put(String name, Object value)
	{
		values.put(name, value);
	}
}
