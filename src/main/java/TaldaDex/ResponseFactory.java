package TaldaDex;

/**
 * The response of the request being answered on the current thread, if any: set by the code that
 * answers the request (begin/end) and read by the script runs it makes.
 */
public final class ResponseFactory
{
	private static final ThreadLocal<ResponseHandle> current = new ThreadLocal<ResponseHandle>();

	private ResponseFactory()
	{
	}

	public static ResponseHandle current()
	{
		return current.get();
	}

	public static void begin(ResponseHandle response)
	{
		current.set(response);
	}

	public static void end()
	{
		current.remove();
	}
}
