package TaldaDex;

/**
 * A query command for lookups whose result may be kept and reused: the first run of a query
 * with given parameter values asks the source, and when the subclass accepts the rows they are
 * kept by the query connection, so the same lookup is answered from them. A lookup made for a
 * data change drops the kept results first, since the change may alter them.
 */
public abstract class CachingQueryCommand extends QueryCommand
{
	protected final QueryConnection queryConnection;
	protected final String query;
	protected final QueryOptions options;
	protected final boolean isAccessMode;
	protected final DataChange dataChange;
	protected final ConnectionContext context;
	private final boolean cacheable;

	protected CachingQueryCommand(QueryConnection connection, String query, QueryOptions options, boolean isAccessMode,
			DataChange dataChange, ConnectionContext context, boolean cacheable)
	{
		super(connection.getSession(), SqlStatement.parse(query), 1);
		this.queryConnection = connection;
		this.query = query;
		this.options = options;
		this.isAccessMode = isAccessMode;
		this.dataChange = dataChange;
		this.context = context;
		this.cacheable = cacheable;
	}

	/**
	 * A command of the same kind for another query.
	 */
	protected abstract QueryCommand newInstance(QueryConnection connection, String query, QueryOptions options,
			boolean isAccessMode, DataChange dataChange, ConnectionContext context);

	/**
	 * Whether the rows may be kept for the next same lookup.
	 */
	protected abstract boolean accepts(CacheResult result) throws Exception;

	protected abstract QueryResult createResult(CacheResult result) throws Exception;

	public QueryCommand forQuery(String otherQuery)
	{
		return newInstance(queryConnection, otherQuery, options, isAccessMode, dataChange, context);
	}

	/**
	 * Runs the lookup (or reuses its kept rows) and gives its result.
	 */
	public QueryResult lookup(ParameterSet values) throws Exception
	{
		if (values != null)
			setParameters(values);
		if (dataChange != null)
			queryConnection.clear();
		String key = keyOf();
		CacheResult result = cacheable ? queryConnection.getCached(key) : null;
		if (result == null)
		{
			result = execute(getParameters());
			if (cacheable && dataChange == null && accepts(result))
				queryConnection.putCached(key, result);
		}
		result.moveTo(-1);
		result.next();
		return createResult(result);
	}

	private String keyOf()
	{
		StringBuilder key = new StringBuilder(query);
		ParameterSet p = getParameters();
		for (int i = 1; p != null && i <= p.size(); i++)
		{
			ParameterSet.Entry e = p.get(i);
			key.append('\u0000').append(e == null ? "" : e.name + "=" + e.value);
		}
		return key.toString();
	}

	@Override
	protected CacheResult execute() throws Exception
	{
		if (options != null && options.maxRows > 0 && connection.getConnection() != null)
		{
			QueryRequest request = new QueryRequest(statement, parameters, options.maxRows);
			return connection.getConnection().executeQuery(request, this, 0);
		}
		return super.execute();
	}
}
