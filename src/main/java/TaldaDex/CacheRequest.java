package TaldaDex;

/**
 * A statement for the cache database, run as one batch: its SQL text is the cache database's own.
 * Read options (row limit, timeout) and a status listener may come with it.
 */
public class CacheRequest
{
	private final SqlStatement statement;
	private final int batchSize;
	private final ReadOptions read;
	private final StatusListener notice;

	public CacheRequest(SqlStatement statement, int batchSize)
	{
		this(statement, batchSize, null, null);
	}

	public CacheRequest(SqlStatement statement, int batchSize, ReadOptions read)
	{
		this(statement, batchSize, read, null);
	}

	public CacheRequest(SqlStatement statement, int batchSize, ReadOptions read, StatusListener notice)
	{
		this.statement = statement;
		this.batchSize = batchSize;
		this.read = read;
		this.notice = notice;
	}

	public SqlStatement getStatement()
	{
		return statement;
	}

	public int getBatchSize()
	{
		return batchSize;
	}

	public ReadOptions getReadOptions()
	{
		return read;
	}

	public StatusListener getNotice()
	{
		return notice;
	}
}
