/*
 * Forward-only row cursor over query results fetched page by page over a wire-protocol connection.
 * The constructor sends the initial query and reads the first page. next walks the current page;
 * when it runs out, next sends a get-more request using a token taken from the first row's
 * columnIndex column. This repeats until the token is 0. Each request registers a pending reply
 * under its request id before sending and unregisters it after reading. Rewinding, null checks and
 * further result sets always report false.
 */
package TaldaDex;

final class ResultSetCursor extends AbstractCursor implements
    RowCursor {

  private static final int START_POS = 0;
  /**
   * position starts at -1, so the first next() moves to row 0.
   */
  private static final int NONE = -1;

  private final RequestMessage request;
  private final String tableName;

  private final DocumentMapper mapper;
  private final DocumentMapper indexMapper;

  private final Journal cache;

  private final int columnIndex;
  /**
   * A nextToken of 0 means no further page will be requested.
   */
  private long nextToken;
  private int position;
  private QueryInfo rows;
  private final MongoConnection connection;

  public ResultSetCursor(MongoConnection connection,
      RequestMessage request,
      DocumentMapper mapper,
      DocumentMapper indexMapper,
      int columnIndex)
      throws ConversionException {
    this(connection, request, request.collection, mapper, indexMapper, columnIndex);
  }

  public ResultSetCursor(MongoConnection connection,
      RequestMessage request,
      String tableName,
      DocumentMapper mapper,
      DocumentMapper indexMapper,
      int columnIndex)
      throws ConversionException {
    super(connection.getSettings());

    this.tableName = tableName;

    this.columnIndex = columnIndex;
    this.nextToken = NONE;
    this.position = NONE;
    this.rows = null;

    this.connection = connection;
    this.mapper = mapper;
    this.indexMapper = indexMapper;
    this.request = request;
    this.cache = connection.getResponseBuffer();

    // The first page is fetched in the constructor, so query failures are thrown from
    // construction.
    this.fetchFirstPage(request);
  }

  private void fetchFirstPage(RequestMessage request) throws ConversionException {
    int requestId = connection.nextRequestId();

    byte[] packed = WireProtocol.createQueryMessage(requestId, this.request.database, WireProtocol.COMMAND_COLLECTION, request.query,
        request.fieldSelector, request.numberToSkip, request.numberToReturn, request.slaveOk);

    PendingReply result = PendingReply.create(request.timeout);
    // Registration comes before send, so the entry exists whenever the reply arrives.
    cache.register(requestId, result);

    connection.send(packed);
    if (connection.getSettings().verbosity >= 3) {
      this.connection.onRecord(requestId, this.request.database, this.request.collection, request.slaveOk, request.numberToSkip, request.numberToReturn);
    }

    ReplyContext reply = ReplyContext.create(result, requestId);
    this.readReplyHeader(result, reply);

    this.rows = new QueryInfo();
    // The first page is mapped with mapper; later pages use indexMapper.
    this.readReplyDocuments(result, mapper.createHandler(this.rows), reply);

    if (this.rows.size() > 0) {
      Object[] row = this.rows.getRow(0);
      // A value that is not a Number becomes 0, which ends paging after this page.
      nextToken = row[columnIndex] instanceof Number ? ((Number) row[columnIndex]).longValue() : 0;
    } else {
      nextToken = 0;
    }

    // The entry is removed by the reply's responseTo id, which pairs the reply with the registered
    // request.
    cache.unregister(reply.getHeader().getResponseTo());
    if (connection.getSettings().verbosity >= 3) {
      this.connection.onCounter(reply.getHeader().getRequestId(), reply.getHeader().getResponseTo(),
          nextToken, rows.size());
    }
  }

  private void fetchPage(long cursorId) throws ConversionException {
    int requestId = connection.nextRequestId();

    byte[] packed = WireProtocol.createGetMoreCommand(requestId, request.database, tableName, cursorId, connection.getSettings().slaveOk);

    PendingReply result = PendingReply.create(request.timeout);
    cache.register(requestId, result);

    connection.send(packed);
    if (connection.getSettings().verbosity >= 3) {
      connection.onMetric(requestId, this.request.database, this.request.collection, cursorId, 0);
    }

    QueryInfo rows = new QueryInfo();
    RowHandlerBase handler = indexMapper.createHandler(rows);
    ReplyContext reply = ReplyContext.create(result, requestId);
    readReplyDocuments(result, handler, reply);

    if (rows.size() > 0) {
      Object[] row = rows.getRow(0);
      nextToken = row[columnIndex] instanceof Number ? ((Number) row[columnIndex]).longValue() : 0;
    } else {
      nextToken = 0;
    }

    this.rows = rows;
    // Resetting to -1 makes the next next() start the new page at row 0.
    this.position = NONE;
    cache.unregister(reply.getHeader().getResponseTo());
    if (connection.getSettings().verbosity >= 3) {
      this.connection.onCounter(reply.getHeader().getRequestId(), reply.getHeader().getResponseTo(),
          nextToken, rows.size());
    }
  }

  @Override
  public boolean next() throws ConversionException {
    // With 3 rows and position 2, the current page is done and the token decides whether to fetch
    // more.
    if (position + 1 < rows.size()) {
      ++position;
      return true;
    }

    if (nextToken == 0) {
      return false;
    }

    fetchPage(nextToken);

    // The recursive call either moves into the new page or, if the page is empty with a nonzero
    // token, fetches again. Each empty page adds one level.
    return next();
  }

  @Override
  public Object getValue(int columnIndex) throws ConversionException {
    // Valid only after next() has returned true. The parameter hides the field of the same name.
    Object[] row = rows.getRow(position);
    return row[columnIndex];
  }

  @Override
  public int getRowCount() throws ConversionException {
    // Counts only the current page, not the whole result.
    return rows.size();
  }

  @Override
  public void close() throws ConversionException {
    // The null check lets close run more than once, releasing the page only the first time.
    if (rows != null) {
      rows.release();
      rows = null;
    }
  }

  @Override
  public boolean canRewind() throws ConversionException {
    return false;
  }

  @Override
  public boolean isNull(int ordinal) throws ConversionException {
    return false;
  }

  @Override
  public boolean hasMoreResults() throws ConversionException {
    return false;
  }

}
