package TaldaDex;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Base of the executors that build a write command for a statement and run it in one stage
 * (ExecutionStage): the session, the connection and its settings, the statement, the handler of
 * its results, the command built and the number of its request.
 */
abstract class StageExecutor
{
	private static final AtomicInteger requests = new AtomicInteger();

	protected final ConnectionContext context;
	protected final MongoConnection connection;
	protected final ConnectionSettings settings;
	protected final SqlNode command;
	protected final ResultHandler handler;
	protected final int requestId = requests.incrementAndGet();
	protected UpdateCommand queryCommand;

	protected StageExecutor(ConnectionContext context, MongoConnection connection, SqlNode command, ResultHandler handler)
	{
		this.context = context;
		this.connection = connection;
		this.settings = connection.getSettings();
		this.command = command;
		this.handler = handler;
	}

	protected abstract CacheResult buildPlan() throws Exception;

	public CacheResult execute() throws Exception
	{
		return buildPlan();
	}
}
