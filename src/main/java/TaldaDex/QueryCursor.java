package TaldaDex;

/**
 * Runs a query request on first read and reads its rows forward through a BlockCursor, with the
 * columns the ExchangeContext picks out of each document. Every row reached is passed to the
 * dispatcher, if there is one.
 */
final class QueryCursor implements DataReader
{
	private final MongoConnection connection;
	private final RequestMessage request;
	private final ExchangeContext exchange;
	private final RowDispatcher dispatcher;
	private BlockCursor cursor;
	private int rowIndex = -1;
	private boolean done;

	public QueryCursor(MongoConnection connection, RequestMessage request, ExchangeContext exchange, RowDispatcher dispatcher)
	{
		this.connection = connection;
		this.request = request;
		this.exchange = exchange;
		this.dispatcher = dispatcher;
	}

	@Override
	public boolean next() throws Exception
	{
		if (done)
			return false;
		if (cursor == null)
			cursor = new BlockCursor(connection, request, exchange);
		if (!cursor.next())
		{
			done = true;
			return false;
		}
		rowIndex++;
		if (dispatcher != null)
			dispatcher.onRow(rowIndex, this);
		return true;
	}

	@Override
	public boolean isNull(int index) throws Exception
	{
		return getValue(index) == null;
	}

	@Override
	public Object getValue(int index) throws Exception
	{
		if (cursor == null || rowIndex < 0 || done)
			throw new ConversionException("getValue", "The cursor is not on a row.");
		return cursor.getColumnValue(index);
	}

	@Override
	public int getRowCount() throws Exception
	{
		return done ? rowIndex + 1 : -1;
	}

	@Override
	public boolean isBeforeFirst() throws Exception
	{
		return rowIndex < 0 && !done;
	}

	@Override
	public boolean isAfterLast() throws Exception
	{
		return done;
	}

	@Override
	public void close() throws Exception
	{
		if (cursor != null)
			cursor.close();
		cursor = null;
		done = true;
	}
}
