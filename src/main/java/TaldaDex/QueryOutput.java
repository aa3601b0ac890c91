package TaldaDex;

/**
 * What a query executor produced for a statement: its rows, or for a data change its update
 * count, as the result the connection returns.
 */
public class QueryOutput
{
	private final CacheResult result;

	public QueryOutput(CacheResult result)
	{
		this.result = result;
	}

	public CacheResult getResult()
	{
		return this.result;
	}
}
