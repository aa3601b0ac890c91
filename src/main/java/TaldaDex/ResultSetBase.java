package TaldaDex;

import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

/**
 * Base of result sets read page by page from a connection's table scripts: next() walks the rows
 * of each page (fetchPage) and moves on while hasMorePages(); each row also goes to the row stream
 * when there is one. Subclasses keep the page state in the fields here (the current page, the
 * queue of page tokens, the parameters of the first page, timing and totals for the page log).
 */
public abstract class ResultSetBase
{
	protected final QueryInput request;
	protected final QueryInput source;
	protected final String target;
	protected final BaseConnection logContext;
	protected final ScriptQueryProvider provider;
	protected final RowStream stream;
	protected final Hashtable parameters;
	protected final ColumnMapping mapping;
	protected final Object uniqueId;
	protected final int pageSize;
	protected final LinkedList pageTokens = new LinkedList();
	protected List<RowMetadata> rows;
	protected long pageStartTime;
	protected long queryStartTime;
	protected long totalRows;
	protected int status = QueryStatus.RUNNING;
	private List<RowMetadata> page;
	private int position;
	private RowMetadata current;

	protected ResultSetBase(QueryInput input, BaseConnection parent, RowStream stream, Hashtable parameters, ColumnMapping mapping,
			Object uniqueId, int pageSize) throws ConversionException
	{
		if (input == null || ByteCodec.isEmpty(input.getTarget()))
			throw new ConversionException("ResultSet", "The table script to read must be specified.");
		this.request = input;
		this.source = input;
		this.target = input.getTarget();
		this.logContext = parent;
		this.provider = new ScriptQueryProvider(new ScriptRunner(new DriverScriptStore(parent)).setProperty("connection", parent));
		this.stream = stream;
		this.parameters = parameters == null ? new Hashtable() : parameters;
		this.mapping = mapping;
		this.uniqueId = uniqueId;
		this.pageSize = pageSize;
		this.queryStartTime = System.currentTimeMillis();
	}

	/**
	 * The rows of the current page.
	 */
	protected abstract List<RowMetadata> fetchPage() throws Exception;

	public boolean hasMorePages() throws Exception
	{
		return false;
	}

	/**
	 * Moves to the next row, reading pages as needed; false after the last row.
	 */
	public boolean next() throws Exception
	{
		while (true)
		{
			if (QueryStatus.isCancelled(status) || QueryStatus.isAborted(status))
				return false;
			if (page == null)
			{
				page = fetchPage();
				position = -1;
			}
			if (++position < page.size())
			{
				current = page.get(position);
				if (stream != null)
					stream.write(current);
				return true;
			}
			if (!hasMorePages())
			{
				current = null;
				return false;
			}
			page = null;
		}
	}

	public RowMetadata getRow()
	{
		return current;
	}

	public void cancel()
	{
		status |= QueryStatus.CANCELLED;
	}

	public void close() throws Exception
	{
		page = null;
		current = null;
	}

	protected static Hashtable copyParameters(Hashtable parameters)
	{
		return parameters == null ? new Hashtable() : new Hashtable(parameters);
	}

	/**
	 * Opens the result of a page's query; a failure marks the query as aborted.
	 */
	protected void processResult(BaseConnection context, ResultSource result) throws Exception
	{
		try
		{
			result.open();
		}
		catch (Exception e)
		{
			status |= QueryStatus.ABORTED;
			if (context != null)
				context.logInfo("The page of " + source.getName() + " could not be read: " + EncodingException.describe(e), 1);
			throw e;
		}
	}
}
