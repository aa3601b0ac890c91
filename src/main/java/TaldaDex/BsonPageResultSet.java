/*
 * Pages through a query's rows over a MongoConnection, one page per instance. Without a token, the
 * constructor sends the query and parses the first reply. With a token, it resumes the server
 * cursor: loadPage sends a get-more request and loadNextPage reads the reply. next() walks
 * currentPage's rows. When they run out and more may exist, it passes a
 * cursorId:remaining:pageNumber string to the page watcher, and the token constructor parses that
 * same string. Reply buffers are registered in the journal by request id and released after
 * parsing.
 */
package TaldaDex;

final class BsonPageResultSet extends AbstractCursor implements RowCursor {
	
	// The current page state
	private int pageIndex = -1;
	private PageState currentPage = null;
	
	private long cursorId;
	/**
	 * Rows still allowed by numberToReturn. Example: a limit of 250 and a first reply of 101 rows
	 * leave 149.
	 */
	private int remaining;
	private final ConnectionSettings serverSettings;
	private final RowFactory resultFactory;
	
	private final Journal journal;
	private final MongoConnection connection;

	private PageListener pageWatcher;
	
	private final RequestMessage query;

	private final static int UNSET_LIMIT = -1;
	/**
	 * A numberToReturn of 0 means no row limit, so next() stops only when the server cursor id is
	 * 0.
	 */
	private final static int NO_LIMIT = 0;

	public BsonPageResultSet(MongoConnection connection, RequestMessage query, RowFactory factory
			) throws ConversionException{
		this(connection, query, factory, null);
	}
	
	public BsonPageResultSet(MongoConnection connection, RequestMessage query, RowFactory resultFactory,
			Event token) throws ConversionException{
		super(connection.getSettings());
		
		
		this.connection = connection;
		this.query = query;
		this.serverSettings = connection.getSettings();
		this.resultFactory = resultFactory;			
		
		journal = connection.getResponseBuffer();
		
		if (token == null){
			// Execute a new query.
			this.cursorId = -1;
			// A fresh query starts its budget at numberToReturn; the cursorId of -1 stands until
			// the first reply supplies the server's id.
			remaining = query.numberToReturn;
										
			loadFirstPage(query.query, query.fieldSelector);
		}	
		else { 
			// If has the token, get rows from the last cursor;

			PageCursor cursor = PageCursor.parse(token.getValue());
			// The token carries the remaining-row count that next() wrote into it.
			this.cursorId = cursor.cursorId;
			this.remaining = cursor.remaining;
			
			this.fetchFirstPage();
		}		
	}
		
	private void fetchFirstPage() throws ConversionException {
		// Nothing is fetched when the cursor id is already 0 or the budget is negative, and
		// currentPage then stays null.
		if (cursorId != 0 && remaining >= 0) {			
			int pageSize = serverSettings.pageSize;
			// A positive budget caps the page size: a budget of 40 with a server page size of 100
			// requests 40 rows, while a budget of 0 requests the full page size.
			if (remaining > 0)
    			pageSize = Math.min(remaining, serverSettings.pageSize);
    		
			int requestId = connection.nextRequestId();
    		loadPage(requestId, cursorId, pageSize);
    		// loadPage leaves the page's rows null, so loadNextPage must follow it to read the
    		// reply and fill them.
    		loadNextPage(currentPage);
		}
	}
	
	public void setPageWatcher(PageListener watcher){
		this.pageWatcher = watcher;
	}
	
	@Override
	public boolean next() throws ConversionException {
        // pageIndex starts at -1, so the first call moves to row 0; once the page is used up,
        // control falls through to the paging logic.
        if (pageIndex + 1 < currentPage.rows.size()) {
			pageIndex++;
			return true;
		}
        
		// Unlock the previous page.
        currentPage.rows.release();
        
		
		// Iteration ends when the server cursor is exhausted or a limited query has spent its
		// budget.
		if (cursorId == 0 || (remaining <= 0 && query.numberToReturn != NO_LIMIT)) {
			pageIndex = -1;
			return false;
		}		
				
		// Continuing past this page needs a watcher; without one the call fails.
		if (null == pageWatcher)
			throw new ConversionException("BsonPageResultSet", "NextPageWatcher is not specified.");

		
		// The token records the updated budget and this page's request id. The watcher receives
		// it, but next() still returns false, because this instance loads no further page itself.
		PageCursor cursor = new PageCursor(cursorId, remaining, currentPage.pageNumber);
        try {        		
        	pageWatcher.onNextPage(new Event(cursor.toString()));
		} catch (Exception e) {            	
			throw new ConversionException("BsonPageResultSet", Strings.messageOf(e));
		}
		
		pageIndex = -1;
		return false;
	}

	@Override
	public Object getValue(int index) throws ConversionException {
        // Reads the column at index from the row at pageIndex, so it is meaningful only after
        // next() has returned true.
        return currentPage.rows.getRow(pageIndex)[index];
	}

	@Override
	public int getRowCount() throws ConversionException {
		return currentPage.rows.size();
	}


	@Override
	public void close() throws ConversionException {
		
		if (currentPage != null){
			// Release the current page.
			currentPage.rows.release();
			// Clearing the reference makes a second close() do nothing.
			currentPage = null;
		}
	}

	@Override
	public boolean isAfterLast() throws ConversionException {
		return false;
	}

	@Override
	public boolean rowUpdated(int index) throws ConversionException {
		return false;
	}

	@Override
	public boolean rowInserted() throws ConversionException {
		return false;
	}

	private void loadFirstPage(byte[] whereFilter, byte[] projectionFilter
				) throws ConversionException {		

		int requestId = connection.nextRequestId();
		
		// Add a message with the query filters
		byte[] message = WireProtocol.createQueryMessageWithFlags(
				requestId,
				query.database,
				query.collection,				
				whereFilter,
				projectionFilter,
				query.numberToSkip,
				query.numberToReturn,
				query.slaveOk,
				query.noCursorTimeout);
				
		// Register the reply buffer.
		ByteSource pageBuff = ByteSource.allocate(query.bufferSize);				
		// The buffer is registered under requestId before the message is sent, and the same id is
		// then passed to readHeader.
		journal.registerBuffer(requestId, pageBuff);

		// Send the full message.
		connection.send(message);
		
		if (connection.getSettings().verbosity >= 3){
			connection.onRecord(
					requestId, 
					query.database, 
					query.collection,					
					query.slaveOk,
					query.numberToSkip,
					query.numberToReturn
					);
		}
			
		ReplyParser reply = ReplyParser.readHeader(pageBuff, requestId);

		// Read the reply body into the buffer.
		readReplyBody(pageBuff, reply);
		
		// Only a limited query spends its budget here; with no limit, remaining stays 0.
		if (query.numberToReturn != NO_LIMIT)
			remaining -= reply.getNumberReturned();

		PageState page = new PageState();
        // The reply's cursor id replaces -1; a value of 0 means the server holds no further rows.
        cursorId = reply.getCursorId();        
		page.cursorRef = pageBuff;
		page.rows = new QueryInfo();			
		page.pageNumber = requestId;
		page.cursorId = cursorId;

		RowHandlerBase rowsReader = resultFactory.createHandler(page.rows);

		// Save the current page.
		currentPage = page;

		// Read the page rows.
		parseRows(pageBuff, rowsReader, reply);

		// Unlock the buffer.
		journal.releaseBuffer(reply.getHeader().getResponseTo());

		// At verbosity 3 or higher, the reply's ids and row count are reported after the rows are
		// parsed.
		if (connection.getSettings().verbosity >= 3){
			connection.onCounter(
    			reply.getHeader().getMessageId(),
    			reply.getHeader().getResponseTo(),
    			reply.getCursorId(),
    			reply.getNumberReturned());
		}
		
	}

	private void loadPage(int requestId, long cursorId,  int pageSize
			) throws ConversionException {
	
		// Add a message with the cursor Id.
		byte[] message = WireProtocol.createGetMoreMessage(
				requestId,
				query.database, 
				query.collection, 
				pageSize, 
				cursorId);
		
		// Register the reply buffer.
		ByteSource pageBuff = ByteSource.allocate(query.bufferSize);				
		journal.registerBuffer(requestId, pageBuff);

		// Send the get more message.
		connection.send(message);
		
		if (connection.getSettings().verbosity >= 3){
			connection.onMetric(
					requestId, 
					query.database, 
					query.collection,									
					cursorId,
					pageSize
					);
		}

		// Cache the page -- not ready yet.
		PageState page = new PageState();
		page.cursorRef = pageBuff;
		// The page number is the request id that loadNextPage passes to readHeader to find this
		// reply.
		page.rows = null;
		page.pageNumber = requestId;

			
		currentPage = page;
	}
		
	private void loadNextPage(PageState page) throws ConversionException {
		// Read the reply header.
		ReplyParser reply = ReplyParser.readHeader(page.cursorRef, page.pageNumber);
		
    	if (connection.getSettings().verbosity >= 3){
			connection.onCounter(
    			reply.getHeader().getMessageId(),
    			reply.getHeader().getResponseTo(),
    			reply.getCursorId(),
    			reply.getNumberReturned());
		}

    	// The budget shrinks whenever it is nonzero, so a no-limit cursor with budget 0 keeps 0.
    	if (remaining != 0)
    		remaining -= reply.getNumberReturned();

    	cursorId = reply.getCursorId();
		page.rows = new QueryInfo();	
		page.cursorId = cursorId;

		RowHandlerBase rowsReader = resultFactory.createHandler(page.rows);

		// Read the page rows.
		parseRows(page.cursorRef, rowsReader, reply);

		// Unlock the buffer.
		journal.releaseBuffer(reply.getHeader().getResponseTo());
				
	}

	/**
	 * Value carried in the paging token. toString and parse round-trip it as
	 * cursorId:remaining:pageNumber, for example 7702:149:12.
	 */
	static class PageCursor {
		public final long cursorId;	
		public final int remaining;
		public final int pageNumber;
		
		public PageCursor(long cursorId, int remaining, int pageNumber){
			this.cursorId = cursorId;
			this.remaining = remaining;
			this.pageNumber = pageNumber;
		}

		/**
		 * Splits on ':' and converts the three fields in order, passing 0 as each converter's
		 * fallback value.
		 */
		public static PageCursor parse(String data) throws ConversionException {
			String[] parts = Strings.split(data, ":");
			
			return new PageCursor(
				Strings.toLong(parts[0], 0L),
				Strings.toInt(parts[1], 0),
				Strings.toInt(parts[2], 0));			
		}

		@Override
		public String toString(){
			return cursorId + ":" + remaining + ":" + pageNumber;
		}		
	}
	// PageState - represents the state of the data cursor.
	private class PageState{
		public ByteSource cursorRef;
		public QueryInfo rows;		
		public int pageNumber;
		public long cursorId;		
	}
}
