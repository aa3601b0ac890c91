package TaldaDex;

/**
 * The request being answered on the current thread, with the values it carries (such as the
 * session it belongs to); none outside a request.
 */
public class RequestScope
{
	private static final ThreadLocal<RequestScope> current = new ThreadLocal<RequestScope>();

	private final java.util.Hashtable<String, String> values = new java.util.Hashtable<String, String>();

	public static RequestScope current()
	{
		return current.get();
	}

	public static void begin(RequestScope scope)
	{
		current.set(scope);
	}

	public static void end()
	{
		current.remove();
	}

	public String get(String name)
	{
		return values.get(name);
	}

	public void set(String name, String value)
	{
		if (value == null)
			values.remove(name);
		else
			values.put(name, value);
	}
}
