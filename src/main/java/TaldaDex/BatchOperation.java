package TaldaDex;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of a batch that builds one write command document (writer) from the statements added to
 * it (batchCount so far) and sends it when the batch runs; getResults fills the update counts
 * and errors of the statements.
 */
abstract class BatchOperation implements BatchHandler, ErrorListener
{
	protected final ConnectionContext connection;
	protected final MongoConnection client;
	protected final ConnectionSettings options;
	/**
	 * The schemas of the collections written to, by lower-cased name.
	 */
	protected final Map<String, TableSchema> schemaCache = new HashMap<String, TableSchema>();
	protected BsonWriter writer;
	protected String databaseName;
	protected String tableName;
	protected int batchCount;
	protected int[] updateCounts = new int[0];
	protected Exception[] batchErrors = new Exception[0];
	protected StatusListener status;

	protected BatchOperation(ConnectionContext connection, MongoConnection client)
	{
		this.connection = connection;
		this.client = client;
		this.options = client.getSettings();
	}

	/**
	 * Adds a statement whose values are all given in it.
	 */
	public abstract void run(SqlStatement statement) throws Exception;

	/**
	 * Adds a statement whose parameters take the given values (in order).
	 */
	public abstract void addBatch(SqlStatement statement, ParameterList parameters) throws Exception;

	/**
	 * Sends the command and returns the update counts.
	 */
	public abstract int[] getResults() throws Exception;

	@Override
	public void addBatch(SqlStatement statement) throws Exception
	{
		try
		{
			run(statement);
		}
		catch (Exception e)
		{
			// the command may hold part of the statement: it is dropped with the batch built so far
			writer = null;
			batchCount = 0;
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
		if (writer == null)
		{
			updateCounts = new int[0];
			batchErrors = new Exception[0];
			return;
		}
		try
		{
			getResults();
		}
		finally
		{
			writer = null;
			batchCount = 0;
		}
	}

	@Override
	public int[] getUpdateCounts()
	{
		return updateCounts;
	}

	@Override
	public int getUpdateCount(int index)
	{
		return index >= 0 && index < updateCounts.length ? updateCounts[index] : 0;
	}

	@Override
	public Exception getBatchError(int index)
	{
		return index >= 0 && index < batchErrors.length ? batchErrors[index] : null;
	}

	@Override
	public int getBatchSize()
	{
		return writer != null ? batchCount : updateCounts.length;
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
