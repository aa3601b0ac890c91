package TaldaDex;

/**
 * A session's access to its cache database.
 */
public class CacheManager
{
	private final BaseConnection connection;

	public CacheManager(BaseConnection connection)
	{
		this.connection = connection;
	}

	/**
	 * The session's shared link to its cache database (CacheDriver, CacheConnection or
	 * CacheLocation).
	 */
	public CacheProvider getProvider() throws Exception
	{
		return (CacheProvider) connection.getDriverConnection(false);
	}
}
