/*
 * Runs a filtered query over a WireConnection and feeds the reply bytes into a ResponseAssembler,
 * advancing one fetch call at a time. The first fetch translates the conditions into a query
 * message, registers a response stream under a fresh request id, sends the message and parses the
 * reply header. Every fetch then drains the current stream into the assembler. If the assembled
 * result is still incomplete and the last header reports documents and an open cursor, a get-more
 * request fetches the next batch. getResult reads from the assembler that the first fetch creates.
 */
package TaldaDex;

final class ChunkedResultReader implements CursorReader {
    private final ObjectList<ColumnExpression> conditions;
    private final WireConnection source;
    private final String tableName;
    private final String schema;
    private ResponseAssembler sink;
    /**
     * Scratch buffer of 4096 bytes, reused for every read in drain, so one read moves at most 4096
     * bytes into the assembler.
     */
    private final byte[] chunk = new byte[4096];
    private ReplyParser progress = null;
    private ResponseStream reader = null;

    public ChunkedResultReader(WireConnection source, String tableName, String schema) {
        this(source, tableName, schema, new ObjectList<ColumnExpression>());
    }

    public ChunkedResultReader(WireConnection source, String tableName, String schema, ObjectList<ColumnExpression> conditions) {
        this.source = source;
        this.conditions = conditions;
        this.tableName = tableName;
        this.schema = schema;
    }

    @Override
    public boolean fetch() throws Exception {
        // A null sink marks the first call, so the query itself is sent only once per reader;
        // later calls go straight to draining or to a get-more.
        if (this.sink == null) {
            this.sink = new ResponseAssembler();
            int reqid = this.source.nextRequestId();
            ProcedureStatement select = new ProcedureStatement(null);
            select.setConditions(this.conditions);
            QueryTranslator translator = new QueryTranslator(null, this.source.getSettings(), new StringBuilder());
            translator.translate(select);
            byte[] queryMessage = WireProtocol.createQueryMessage(reqid, this.tableName, this.schema, translator.getQuery(), translator.getProjection(), 0, 0, this.source.getSettings().slaveOk);
            this.reader = ResponseStream.create(1);
            // The stream is registered under reqid before the message is sent, so it already
            // exists when the reply for that id is routed.
            this.source.getResponseBuffer().register(reqid, this.reader);
            this.source.send(queryMessage);
            // At verbosity 3 or higher the sent query is also reported through onRecord.
            if (this.source.getSettings().verbosity >= 3) {
                this.source.onRecord(reqid, this.tableName, this.schema, this.source.getSettings().slaveOk, 0, 0);
            }

            this.progress = ReplyParser.readHeader(this.reader, reqid);
        }

        this.drain(this.reader);
        // True as soon as the assembler holds a complete response; otherwise the cursor state from
        // the last header decides whether another batch is requested.
        if (this.sink.isComplete()) {
            return true;
        } else if (this.progress.getDocumentCount() != 0 && this.progress.getCursorId() != 0L) {
            // Server cursor still open: request the next batch
            int reqid = this.source.nextRequestId();
            // Uses the cursor id from the last parsed header. progress is replaced at 116, so a
            // later fetch continues from the newer cursor id.
            byte[] getMoreMessage = WireProtocol.createGetMoreMessage(reqid, this.tableName, this.schema, 0, this.progress.getCursorId());
            this.reader = ResponseStream.create(1);
            this.source.getResponseBuffer().register(reqid, this.reader);
            this.source.send(getMoreMessage);
            if (this.source.getSettings().verbosity >= 3) {
                this.source.onMetric(reqid, this.tableName, this.schema, this.progress.getCursorId(), 0);
            }

            this.progress = ReplyParser.readHeader(this.reader, reqid);
            this.drain(this.reader);
            return this.sink.isComplete();
        } else {
            // False when the response is incomplete and the last header shows either zero
            // documents or a cursor id of 0.
            return false;
        }
    }

    /**
     * Reads chunks until the stream returns -1 or the assembler reports complete, then releases
     * the buffer registration keyed by the header's responseTo id. A read of 0 bytes writes
     * nothing and loops again.
     */
    private void drain(ResponseStream buffer) throws Exception {
        while (true) {
            int count = buffer.read(this.chunk);
            if (count > 0) {
                this.sink.write(this.chunk, 0, count);
            }

            if (-1 == count) {
                this.source.getResponseBuffer().release(this.progress.getHeader().getResponseTo());
                return;
            }

            if (this.sink.isComplete()) {
                this.source.getResponseBuffer().release(this.progress.getHeader().getResponseTo());
                return;
            }
        }
    }

    @Override
    public JsonNode getResult() {
        return this.sink.getResult();
    }
}
