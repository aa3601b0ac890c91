package TaldaDex;

import java.util.List;

/**
 * Base of requests that run a command on database.$cmd and read the documents of its reply
 * cursor: the connection (channel), its settings and outstanding-reply table, the target
 * database and collection, the command document to run and an optional callback
 * that receives each document of every batch as it is read.
 */
abstract class MongoRequest
{
	protected final MongoConnection channel;
	protected final ConnectionSettings settings;
	protected final Journal pendingResponses;
	protected final String database;
	protected final String collection;
	protected final ResultCallback<ResultItem> callback;
	protected byte[] command;

	protected MongoRequest(MongoConnection connection, String database, String collection)
	{
		this(connection, database, collection, null);
	}

	protected MongoRequest(MongoConnection connection, String database, String collection,
			ResultCallback<ResultItem> callback)
	{
		this.channel = connection;
		this.settings = connection.getSettings();
		this.pendingResponses = connection.getResponseBuffer();
		this.database = database;
		this.collection = collection;
		this.callback = callback;
	}

	/**
	 * Runs the request and returns every document it produced.
	 */
	protected abstract List<JsonNode> readDocuments() throws Exception;

	/**
	 * Feeds the rest of a reply (after its header) to the parser.
	 */
	protected void readResponse(ByteSource response, JsonStreamParser parser) throws ConversionException
	{
		byte[] buffer = new byte[4096];
		int count;
		while ((count = response.read(buffer)) != -1)
		{
			if (count == 0)
				continue;
			try
			{
				parser.feed(buffer, 0, count);
			}
			catch (Exception ex)
			{
				throw new ConversionException("readResponse", ByteCodec.getMessage(ex), ex);
			}
		}
	}

	/**
	 * Hands each document of a batch array to the callback, if there is one.
	 */
	protected void processBatch(JsonNode batch) throws Exception
	{
		if (callback == null)
			return;
		for (int i = 0; i < batch.size(); i++)
			callback.onResult(new ResultItem(batch.get(i)));
	}
}
