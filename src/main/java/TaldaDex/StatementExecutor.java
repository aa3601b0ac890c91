package TaldaDex;

/**
 * Base of the executors that run one statement as a request on a MongoDB connection: the
 * session it runs for, the connection and its settings, the statement with the collection and
 * database it reads, and the request, column resolver and row mapping the subclass prepares.
 */
abstract class StatementExecutor
{
	protected final BaseConnection context;
	protected final MongoConnection connection;
	protected final ConnectionSettings settings;
	protected final StatementPart statement;
	protected final QueryOptions options;
	protected final String tableName;
	protected final ObjectName database;
	protected RequestMessage request;
	protected StatementColumnResolver columnResolver;
	protected ExchangeContext exchange;

	protected StatementExecutor(ConnectionContext context, MongoConnection connection, StatementPart statement, QueryOptions options)
	{
		if (!(context instanceof BaseConnection))
			throw new IllegalArgumentException(ErrorMessages3.format("A statement runs only on a driver session."));
		this.context = (BaseConnection) context;
		this.connection = connection;
		this.settings = connection.getSettings();
		this.statement = statement;
		this.options = options == null ? new QueryOptions() : options;

		String collection = null;
		String databaseName = null;
		if (statement instanceof ObjectRefStatement && ((ObjectRefStatement) statement).getFrom() != null)
		{
			QueryDefinition from = ((ObjectRefStatement) statement).getFrom();
			collection = from.getCollection();
			databaseName = from.getDatabase();
		}
		else if (statement != null && statement.getTable() != null)
		{
			collection = statement.getTable().getName();
			databaseName = statement.getTable().getSchema();
		}
		this.tableName = collection;
		this.database = new ObjectName(Strings.isNullOrEmpty(databaseName) ? this.settings.database : databaseName);
	}

	/**
	 * Builds the request and returns the result that reads its rows.
	 */
	protected abstract CacheResult prepare() throws Exception;

	public CacheResult execute() throws Exception
	{
		return prepare();
	}
}
