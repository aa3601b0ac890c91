package TaldaDex;

import java.util.HashMap;
import java.util.Map;

/**
 * The session a caching query runs on, with the results it keeps for lookups that are asked
 * again (by query text and parameter values).
 */
public class QueryConnection
{
	private final BaseConnection session;
	private final Map<String, CacheResult> results = new HashMap<String, CacheResult>();

	public QueryConnection(BaseConnection session)
	{
		this.session = session;
	}

	public BaseConnection getSession()
	{
		return this.session;
	}

	public synchronized CacheResult getCached(String key)
	{
		return this.results.get(key);
	}

	public synchronized void putCached(String key, CacheResult result)
	{
		this.results.put(key, result);
	}

	/**
	 * Forgets every kept result (after a data change).
	 */
	public synchronized void clear()
	{
		this.results.clear();
	}
}
