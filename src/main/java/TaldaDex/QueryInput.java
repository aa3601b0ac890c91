package TaldaDex;

import java.util.Hashtable;

/**
 * What a paged result set reads: the script of the table (target, such as "orders.rsd"), its
 * name, and attributes of the request (such as a "statestore" with page tokens).
 */
public class QueryInput
{
	private final String name;
	private final String target;
	private final Hashtable<String, Object> attributes = new Hashtable<String, Object>();

	public QueryInput(String name, String target)
	{
		this.name = name;
		this.target = target;
	}

	public String getName()
	{
		return name;
	}

	public String getTarget()
	{
		return target;
	}

	public Object getAttribute(String attribute)
	{
		return attributes.get(attribute);
	}

	public void setAttribute(String attribute, Object value)
	{
		attributes.put(attribute, value);
	}
}
