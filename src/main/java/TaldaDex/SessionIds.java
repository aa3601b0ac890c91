package TaldaDex;

/**
 * The session id a request carries ("sessionid" of its scope), null when there is none.
 */
public final class SessionIds
{
	public static final String KEY = "sessionid";

	private SessionIds()
	{
	}

	public static String getId(RequestScope scope)
	{
		return scope == null ? null : scope.get(KEY);
	}
}
