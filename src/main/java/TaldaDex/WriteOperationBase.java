package TaldaDex;

/**
 * Base of the batches that send their statements as one write command with an entry per
 * statement ("deletes", "updates"): the command document being built (builder) and its entry
 * count, the database and namespace written to, the reply's update counts and errors, and the
 * writing of a statement's WHERE as the entry's query document.
 */
abstract class WriteOperationBase implements BatchHandler, ErrorListener, WriteCommand
{
	protected final ConnectionContext context;
	protected final MongoConnection connection;
	protected final ConnectionSettings options;
	protected BsonWriter builder;
	protected String databaseName;
	/**
	 * database.collection of the batch's statements.
	 */
	protected String namespace;
	protected int count;
	protected int[] results = new int[0];
	protected Exception[] errors = new Exception[0];
	protected StatusListener status;

	protected WriteOperationBase(ConnectionContext context, MongoConnection connection)
	{
		this.context = context;
		this.connection = connection;
		this.options = connection.getSettings();
	}

	/**
	 * Adds the statement's entry, without an execution context.
	 */
	@Override
	public void execute(SqlStatement statement) throws Exception
	{
		executeWithContext(statement, null);
	}

	@Override
	public void addBatch(SqlStatement statement) throws Exception
	{
		DataChange target = statement.getTarget();
		if (target == null)
			throw new IllegalArgumentException(ErrorMessages3.format("Invalid batch operation."));
		if (builder == null)
		{
			String database = target.getName().getDatabase() != null ? target.getName().getDatabase() : options.database;
			namespace = database + "." + target.getName().getCollection();
		}
		try
		{
			execute(statement);
		}
		catch (Exception e)
		{
			// the command may hold part of the statement: it is dropped with the batch built so far
			builder = null;
			count = 0;
			throw e;
		}
	}

	@Override
	public void addBatch(SqlStatement statement, StatusListener status) throws Exception
	{
		this.status = status;
		addBatch(statement);
	}

	/**
	 * Sends the command of the statements added since the last run; the next statement starts a
	 * new command.
	 */
	@Override
	public void executeBatch() throws Exception
	{
		if (builder == null)
		{
			results = new int[0];
			errors = new Exception[0];
			return;
		}
		try
		{
			getResults();
		}
		finally
		{
			builder = null;
			count = 0;
		}
	}

	@Override
	public int[] getUpdateCounts()
	{
		return results;
	}

	@Override
	public int getUpdateCount(int index)
	{
		return index >= 0 && index < results.length ? results[index] : 0;
	}

	@Override
	public Exception getBatchError(int index)
	{
		return index >= 0 && index < errors.length ? errors[index] : null;
	}

	@Override
	public int getBatchSize()
	{
		return builder != null ? count : results.length;
	}

	/**
	 * Writes the statement's WHERE as the "q" document of the entry being built; no WHERE gives an
	 * empty document, which every document matches.
	 */
	protected void writeQuery(DataChange target, ExecutionContext executionContext) throws Exception
	{
		Expression condition = target.getCondition();
		if (condition instanceof WrappedCondition)
			condition = ((WrappedCondition) condition).getCondition();
		builder.startElement("q", 3);
		if (condition != null)
		{
			QueryGenerator.forTable(context, options, target.getName()).writePredicate(builder, condition);
		}
		builder.endElement();
	}

	protected void report(String message, int level)
	{
		if (status != null)
			status.onStatus(message, level);
		else
			connection.onStatus(message, level);
	}

	/**
	 * An encoding error of the command ends the statement that caused it.
	 */
	@Override
	public void onError(int code, String description)
	{
		throw new IllegalArgumentException(description);
	}
}
