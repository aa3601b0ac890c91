package TaldaDex;

/**
 * How a query is to be run: the most rows to return (-1 for all) and how long to wait for the
 * server (seconds, 0 for the connection's setting).
 */
public class QueryOptions
{
	public int maxRows = -1;
	public int timeout = 0;

	public QueryOptions()
	{
	}

	public QueryOptions(int maxRows, int timeout)
	{
		this.maxRows = maxRows;
		this.timeout = timeout;
	}
}
