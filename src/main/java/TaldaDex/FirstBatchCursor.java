/*
 * Runs one query command against a collection and iterates the documents found in the reply's
 * cursor.firstBatch. hasNext calls query only on its first call, so the command is sent once and
 * later calls walk the same ResultIterator. query builds and sends the command, then streams the
 * reply through feedData into a JSON parser. It detaches the batch nodes with clearParents before
 * returning them as a list.
 */
package TaldaDex;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the first batch of a cursor returned by a command.
 */
class FirstBatchCursor implements DocumentCursor {

  protected final MongoConnection connection;
  protected final String database;
  protected final String collection;
  protected final ConnectionSettings namespace;
  protected final Journal protocol;
  protected final byte[] buffer = new byte[4096];
  protected final ItemList<Expression> projection;
  
  private ResultIterator batch;

  protected FirstBatchCursor(MongoConnection connection, String database, String collection) {
    this(connection, database, collection, new ItemList<Expression>());
  }

  protected FirstBatchCursor(MongoConnection connection, String database, String collection,
      ItemList<Expression> projection) {
    this.connection = connection;
    this.database = database;
    this.collection = collection;
    this.projection = projection;
    this.namespace = connection.getSettings();
    this.protocol = connection.getResponseBuffer();
  }

  protected List<JsonNode> query() throws Exception {

    // skip becomes the command's offset and namespace.rowScanDepth its limit, so the reply holds
    // at most rowScanDepth documents, starting after the skipped ones.
    int skip = BaseResultSet.countSkipped(connection, namespace, database, collection);
    int requestId = connection.nextRequestId();
    ProcedureStatement cmd = new ProcedureStatement(null);
    cmd.setProjection(projection);
    cmd.setTarget(new ObjectName(collection));
    cmd.setLimit(new Value(new TypedValue(DataType.NUMBER, namespace.rowScanDepth + "")));
    cmd.setOffset(new Value(new TypedValue(DataType.NUMBER, skip + "")));
    AbstractQueryBuilder q = new RequestBuilder(null, namespace);
    q.setStatement(cmd);

    byte[] out = WireProtocol.createQueryMessage(requestId, database, WireProtocol.COMMAND_COLLECTION, q.encode(),
        q.encodeFallback(), 0, -1, namespace.slaveOk);

    ByteSource in = ByteSource.create(1);
    // The reply stream is registered under requestId before the message is sent, so the reply to
    // this request is routed to in. After reading, it is released by the id taken from the reply
    // header.
    protocol.register(requestId, in);
    connection.send(out);
    if (connection.getSettings().verbosity >= 3) {
      connection.onRecord(requestId, database, collection, namespace.slaveOk, 0, -1);
    }
    
    ReplyParser mheader = ReplyParser.readHeader(in, requestId);
    JsonStreamParser listener = new JsonStreamParser(null);
    feedData(in, listener);
    protocol.release(mheader.getHeader().getId());

    JsonPath path = JsonPath.compile("cursor.firstBatch", "cursor.firstBatch");
    JsonNode metadata = listener.getResults().get(0);
    metadata = NodeResolver.resolve(metadata, path);

    // A reply without cursor.firstBatch yields an empty list. At verbosity 3 or more it also
    // records a metric with the header's source and id, the cursor id and the returned count.
    if (null != metadata) {
      clearParents(metadata);
      return metadata.toList();

    } else {
      if (connection.getSettings().verbosity >= 3) {
        connection.onMetric(mheader.getHeader().getSource(), mheader.getHeader().getId(),
            mheader.getCursorId(), mheader.getNumberReturned());
      }
      return new ArrayList<JsonNode>();
    }
  }

  /**
   * Detaches the node, its children and their children from their parents.
   */
  protected static void clearParents(JsonNode node) {
    if (null == node) {
      return;
    }

    // Only two levels below the node are detached, its items and each item's properties; deeper
    // nodes keep their parent links.
    node.parent = null;

    for (int i = 0; i < node.size(); i++) {
      JsonNode item = node.get(i);
      item.parent = null;
      for (int k = 0; k < item.size(); k++) {
        JsonNode prop = item.get(k);
        prop.parent = null;
      }
    }
  }

  @Override
  public boolean hasNext() throws Exception {
    if (null == batch) {
      batch = new ResultIterator(query());
    }

    return batch.hasNext();
  }

  @Override
  public JsonNode next() {
    // hasNext must be called first, because it is what creates batch.
    return batch.next();
  }

  protected void feedData(ByteSource stream, JsonStreamParser listener) throws Exception {
    int bytesRead = 0;
    // Reads into the shared 4096-byte buffer until read returns -1. A read of 0 bytes feeds
    // nothing and loops again, and parser failures are rethrown as ConversionException.
    do {
      bytesRead = stream.read(buffer);
      if (bytesRead > 0) {
        try {
          listener.feed(buffer, 0, bytesRead);
        } catch (Exception e) {
          throw new ConversionException("feedData2Parser", ByteCodec.describe(e));
        }
      }
    } while (-1 != bytesRead);
  }

}
