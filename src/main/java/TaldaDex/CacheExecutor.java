package TaldaDex;

/**
 * Runs statements on a session's cache database (its CacheProvider): the statements' SQL is the
 * cache database's own.
 */
public class CacheExecutor
{
	private final BaseConnection connection;
	private final boolean newConnection;
	private CacheProvider provider;

	public CacheExecutor(BaseConnection connection, boolean newConnection)
	{
		this.connection = connection;
		this.newConnection = newConnection;
	}

	/**
	 * The link to the cache database: a separate one when the executor was made for a new
	 * connection, else the session's shared one.
	 */
	public synchronized CacheProvider getProvider() throws Exception
	{
		if (provider == null)
			provider = (CacheProvider) connection.getDriverConnection(newConnection);
		return provider;
	}

	/**
	 * Runs the request's statement with the parameters (by position; none: null).
	 */
	public CacheResult execute(QueryRequest request, ParameterList parameters, int executionMode) throws Exception
	{
		return getProvider().execute(new CacheRequest(request.getStatement(), 1), parameters, executionMode);
	}
}
