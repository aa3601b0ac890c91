package TaldaDex;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Base of the operations that send one data change to the server as a command
 * (BsonInsertOperation): the session and its settings, the MongoDB connection, the statement as a
 * WriteStatement, the writer of its command, the types known for columns and the number of the
 * request.
 */
abstract class MongoOperation
{
	private static final AtomicInteger requests = new AtomicInteger();

	protected final ConnectionContext connectionContext;
	protected final MongoConnection connection;
	protected final ConnectionSettings settings;
	protected final WriteStatement statement;
	protected final TypeCache typeCache;
	protected final int requestId = requests.incrementAndGet();
	protected CommandWriter writer;

	protected MongoOperation(ConnectionContext connectionContext, MongoConnection connection, SqlNode statement,
			TypeCache typeCache)
	{
		if (!(statement instanceof DataChange))
			throw new IllegalArgumentException(ErrorMessages3.format("A write operation runs a data change."));
		this.connectionContext = connectionContext;
		this.connection = connection;
		this.settings = connection.getSettings();
		this.statement = new WriteStatement((DataChange) statement);
		this.typeCache = typeCache;
	}

	protected abstract CacheResult execute() throws Exception;
}
