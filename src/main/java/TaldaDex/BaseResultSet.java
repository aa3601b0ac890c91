/*
 * Reads the documents of one collection as JSON rows for the RowSource contract. On the first
 * hasNext call, fetchRows may count the collection to work out how many leading documents to skip,
 * then builds a query from the column metadata. It registers a reply stream on the connection's
 * shared response buffer under a fresh request id, sends the message, parses the whole reply body
 * into JSON nodes and releases the id. A NodeIterator over that list then serves the rows, so
 * every row of the reply is held in memory at once.
 */
package TaldaDex;

import java.util.List;

class BaseResultSet implements RowSource
{
    protected final MongoConnection connection;
    protected final String database;
    protected final String collection;
    protected final ConnectionSettings settings;
    protected final Journal channel;
    /**
     * Scratch space of 4096 bytes reused for every read from the reply stream, so a larger body
     * arrives in several chunks.
     */
    protected final byte[] buffer = new byte[4096];
    protected final ExpressionList<SqlExpression> metadata;
    /**
     * Created lazily by the first hasNext call, so hasNext must be called before current.
     */
    private NodeIterator reader;

    protected BaseResultSet(MongoConnection connection, String database, String collection)
    {
        this(connection, database, collection, new ExpressionList<SqlExpression>());
    }

    protected BaseResultSet(MongoConnection connection, String database,
                            String collection, ExpressionList<SqlExpression> metadata)
    {
        this.connection = connection;
        this.database = database;
        this.metadata = metadata;
        this.collection = collection;
        // Settings and the response buffer are taken from the connection once and used by every
        // fetch of this instance.
        this.settings = connection.getSettings();
        this.channel = connection.getResponseBuffer();
    }

    /**
     * Always throws. It reads "code" and "$err" from the first parsed node and falls back to
     * "errmsg" when "$err" is absent; a missing field becomes an empty string in the message. At
     * least one node must have been parsed.
     */
    protected static void throwOnError(JsonStreamParser parser) throws ConversionException
    {
        JsonNode codeNode = parser.getNodes().get(0).get("code");
        String code = "";
        if(codeNode != null)
            code = codeNode.value + "";

        String message = "";
        JsonNode errNode = parser.getNodes().get(0).get("$err");
        if(errNode != null)
            message = errNode.value + "";
        else
        {
            errNode = parser.getNodes().get(0).get("errmsg");

            if(errNode != null)
                message = errNode.value + "";
        }

        throw ErrorMessages3.formatError("SampleResultSet",
                "Error code: [{0}] - \"{1}\".",
                new Object[]{code,message});

    }

    /**
     * Pushes the whole reply body into the parser. A read result of 0 is skipped but keeps the
     * loop going, and only -1 ends it. Any exception from the parser is wrapped in a
     * ConversionException.
     */
    protected static void feedParser(ReplyStream feeder, JsonStreamParser reader, byte[] buffer)
            throws ConversionException
    {
        int i;
        do
        {
            i = feeder.read(buffer);
            if(i > 0)
            {
                try
                {
                    reader.feed(buffer, 0, i);
                } catch (Exception ex2)
                {
                    throw new ConversionException("feedData2Parser", ByteCodec.getMessage(ex2));
                }
            }
        } while(-1 != i);
    }

    protected List<JsonNode> fetchRows() throws Exception
    {
        // Computed first because the skip count goes into the query message.
        int skipped = countSkipped(connection, settings, database, collection);

        int requestId = connection.nextRequestId();
        ProcedureStatement statement = new ProcedureStatement(null);
        statement.setColumns(metadata);

        QueryGenerator generator = new QueryGenerator(null, settings, new StringBuilder());
        generator.generate(statement);

        // The scan depth is passed negated as the return count, alongside the skip, so that only
        // the trailing documents are asked for.
        byte[] message = WireProtocol.createQueryMessage(requestId, database,
                collection, generator.getFilter(), generator.getProjection(), skipped,
                -settings.rowScanDepth, settings.slaveOk);

        // The stream must be registered under the request id before the message is sent, so that a
        // reply arriving at once can be routed to it.
        ReplyStream feeder = ReplyStream.create(1);
        channel.register(requestId, feeder);

        connection.send(message);

        // At verbosity 3 or above, the outgoing request and later the reply counters are reported
        // to the connection.
        if(connection.getSettings().verbosity >= 3)
        {
            connection.onRecord(requestId, database, collection, settings.slaveOk,
                    skipped, -1 * settings.rowScanDepth);
        }

        ReplyParser reply = ReplyParser.readHeader(feeder, requestId);

        JsonStreamParser reader = new JsonStreamParser(null);
        // The body is parsed before the error check so that the error fields can be read from it.
        feedParser(feeder, reader, buffer);
        if (reply.hasError())
            throwOnError(reader);

        // Frees the slot registered earlier, using the id that the reply answers to.
        channel.release(reply.getMessageHeader().getResponseTo());

        if(connection.getSettings().verbosity >= 3)
        {
            connection.onCounter(reply.getMessageHeader().getRequestId(),
                    reply.getMessageHeader().getResponseTo(), reply.getStartingFrom(),
                    reply.getNumberReturned());
        }
        return reader.getNodes();
    }

    /**
     * Returns 0 unless the recent-rows detection scheme is on. Otherwise it runs a count command
     * and returns how many documents come before the last rowScanDepth ones. With 1000 documents
     * and a depth of 100 it returns 900; with 80 documents it returns 0.
     */
    protected static int countSkipped(MongoConnection connection,
                                      ConnectionSettings settings, String database, String collection)
            throws ConversionException
    {
        int skipped = 0;
        if(!settings.typeDetectionScheme.isRecentRows()) return skipped;

        RequestMessage request = new RequestMessage
                (database, WireProtocol.COMMAND_COLLECTION, settings.slaveOk);
        request.numberToReturn = -1;
        request.numberToSkip = 0;
        request.query = WireProtocol.createCountCommand(collection);

        // The column order fixes the indexes used below: 0 is ok, 1 is code and 2 is errmsg, while
        // n is looked up by name.
        ColumnSpec spec = ColumnSpec.parse("ok, code, errmsg,n",
                "ok, code, errmsg,n");
        ExchangeContext context = new ExchangeContext(settings, spec);

        BlockCursor reader = new BlockCursor(connection, request, context);
        reader.next();
        int count = 0;
        if (isTrue(reader, 0))
        {
            count = ((Number)reader.getColumnValue(spec.indexOf("n"))).intValue();
        }
        else
        {
            // A failed count is only reported as a status; count stays 0, so nothing is skipped.
            connection.onStatus(ErrorMessages3.format("Error code: [{0}] - \"{1}\".",
                    reader.getColumnValue(1),
                    reader.getColumnValue(2)), 0);
        }
        reader.close();

        if(count > settings.rowScanDepth)
            skipped = count - settings.rowScanDepth;

        return skipped;
    }

    /**
     * True only when the column holds a Double of 1.0 or an Integer of 1; null and any other type
     * give false.
     */
    private static boolean isTrue(BlockCursor reader, int columnIndex) throws ConversionException
    {
        if(reader.getColumnValue(columnIndex) != null)
        {
            Object value = reader.getColumnValue(columnIndex);
            if(value instanceof Double)
            {
                return (Double)value == 1.0;
            }
            else if(value instanceof Integer)
            {
                return (Integer)value == 1;
            }
        }
        return false;
    }

    @Override
    public boolean hasNext() throws Exception
    {
        // The query runs once, on the first call; later calls only advance the iterator.
        if(null == reader)
            reader = new NodeIterator(fetchRows());

        return reader.moveNext();
    }

    @Override
    public JsonNode current()
    {
        return reader.current();
    }
}
