package TaldaDex;

/**
 * Base of the operations that run a SELECT as one MongoDB command and read its rows through a
 * cursor: createCursorOperation builds the request (with the encoder of the command), sends it
 * and returns the rows as a result.
 */
abstract class CursorOperation
{
	protected final ConnectionContext connectionContext;
	protected final MongoConnection connection;
	protected final ConnectionSettings settings;
	protected final ObjectRefStatement statement;
	protected final OperationContext context;
	/**
	 * The database of the statement's table: its database part, else the Database property.
	 */
	protected final String database;
	protected RequestMessage request;
	protected QueryBase encoder;
	/**
	 * The projection of the reply documents into rows.
	 */
	protected ProjectStage projection;
	protected ServerSession session;

	protected CursorOperation(ConnectionContext cc, MongoConnection connection, Statement stmt, OperationContext context)
	{
		this.connectionContext = cc;
		this.connection = connection;
		this.settings = connection.getSettings();
		this.statement = (ObjectRefStatement) stmt;
		this.context = context;
		QueryDefinition table = stmt.getTable();
		this.database = table != null && !Strings.isNullOrEmpty(table.getDatabase()) ? table.getDatabase() : this.settings.database;
	}

	protected abstract CacheResult createCursorOperation() throws Exception;

	/**
	 * Runs the statement and returns its rows.
	 */
	public CacheResult execute() throws Exception
	{
		if (Strings.isNullOrEmpty(this.database))
			throw ErrorMessages3.formatError("executeQuery", "The Database can't be empty.");
		String message = ErrorMessages3.format("Running {0} on {1}.{2}.", getClass().getSimpleName(), this.database,
				this.statement.getTable().getCollection());
		if (this.context != null && this.context.getNotice() != null)
			this.context.getNotice().onStatus(message, 2);
		else
			this.connection.onStatus(message, 2);
		return createCursorOperation();
	}
}
