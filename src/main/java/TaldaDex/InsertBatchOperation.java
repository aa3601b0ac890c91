/*
 * Collects rows from INSERT statements into one BSON insert command and runs it as a batch. When
 * writer is null, addBatch first resets the per-batch state, records column types and opens the
 * command and its documents element. Each call then appends one document keyed by its batch
 * position and records its _id. getResults closes and sends the command and projects the reply's
 * write errors into index, code and errmsg rows. It turns those rows into per-row counts and
 * errors, and replaces the LastResultInfo table with the recorded ids.
 */
package TaldaDex;

import java.sql.Types;
import java.util.ArrayList;

final class InsertBatchOperation
  extends BatchOperation
  implements BatchHandler {

  private static final ParsedQuery errorQuery = ParsedQuery.from(SqlStatement
    .parse("SELECT index, code, errmsg FROM [$cmd.writeErrors]").getQuery());

  private static final TableReference writeErrorsNamespace = TableReference
    .fromQuery(new QueryDefinition("$cmd.writeErrors"));

  /**
   * Column passed to appendField when a generated _id must be added on the nested path; the static
   * block gives it a VARCHAR descriptor of length 2000.
   */
  private static SqlExpression idField = new SqlColumn("_id");

  private static ExpressionColumnInfo idFieldDescriptor = new ExpressionColumnInfo(new ColumnDefinition(
    "_id", 
    Types.VARCHAR,
    2000
  ));

  static {
    idField.setColumnInfo(idFieldDescriptor);
  }

  /**
   * Set per batch from the first statement's columns. hasIdField turns off id generation, and
   * simpleKeys chooses direct writing over building a nested tree.
   */
  private Boolean hasIdField = false;
  private Boolean simpleKeys = true;
  private int[] fieldTypes;
  /**
   * The _id of each row of the batch (given or generated), kept as the LastResultInfo rows.
   */
  private ArrayList<RowMetadata> ids = new ArrayList<RowMetadata>();

  public InsertBatchOperation(
    ConnectionContext connection,
    MongoConnection client
  ) {
    super(connection, client);
  }

  @Override
  public void run(SqlStatement stmt) throws Exception {
    addBatch(stmt, (ParameterList) null);
  }

  @Override
  public void addBatch(SqlStatement stmt, ParameterList params) throws Exception {
    // Set-up happens only when no command is open, so later statements in the batch reuse the
    // first statement's target, column types and key layout.
    if (writer == null) {
      hasIdField = false;
      simpleKeys = true;
      ids.clear();
      databaseName = Utils.getDatabaseName(stmt.getInsert().getName(), options);
      tableName = stmt.getInsert().getTableName();
      fieldTypes = new int[stmt.getInsert().getColumns().size()];
      stmt.getInsert().setTarget(
        new CollectionTarget(connection, schemaCache, stmt.getInsert().getCollectionName())
      );

      for (int i = 0; i < stmt.getInsert().getColumns().size(); i++) {
        SqlExpression column = (SqlExpression) stmt.getInsert().getColumns().get(i);
        if (Strings.equalsIgnoreCase("_id", column.getName())) hasIdField = true;
        // a separator in the name means the field is written as a nested path
        if (column.getName().indexOf(options.periodsSeparator) >= 0) simpleKeys = false;
        fieldTypes[i] = MongoQueryUtil.resolveValueType(column.getColumnInfo().getDefinition());
      }

      writer = new BsonWriter(this);
      writer.startDocument();
      writer.startElement("insert", 2);
      writer.setValue(stmt.getInsert().getCollectionName());
      writer.endElement();
      writer.startElement("documents", 4);
    }

    JsonNode rec = null;
    // Every row gets an id record, in batch order, even when no _id value ends up known.
    RowMetadata id = ItemFactory.create();
    ids.add(id);
    if (simpleKeys) {
      writer.startElement(batchCount + "", 3);
    }
    else {
      rec = new JsonNode();
      rec.name = batchCount + "";
      rec.type = 3;
    }

    if ((options.generateId) && (!hasIdField)) {
      if (simpleKeys) {
        writer.startElement("_id", 7);
        writer.setValue(newObjectId(id));
        writer.endElement();
      }
      else {
        appendField(
          rec, 
          idField, 
          newObjectId(id), 
          7
        );
      }
    }

    // Parameters are consumed in order only by non-constant columns; e.g. columns a = 1, b = ?, c
    // = ? give params 0 and 1 to b and c. A null parameter still advances the index.
    int paramIndex = 0;
    for (int i = 0; i < stmt.getInsert().getColumns().size(); i++) {
      Object value = null;
      SqlExpression column = (SqlExpression) stmt.getInsert().getColumns().get(i);
      if (column.getConstant().isSet()) {
        TypedValue v = column.getConstant().get();
        // A constant NULL leaves value null.
        if ((v.getType() != DataType.NULL) && (v != TypedValue
          .nullValue())) value = v.getValue();
      }
      else if (params != null) {
        Parameter param = params.get(paramIndex);
        if (param != null) value = param.getValue();
        paramIndex++;
      }

      if (Strings.equalsIgnoreCase("_id", column.getName()) && value != null) id.set("_id", value + "");
      // A null value is written with type 10 instead of the column's resolved type.
      int type = value == null ? 10 : fieldTypes[i];
      if (simpleKeys) {
        writer.startElement(column.getName(), type);
        // a date is converted as on the nested path (appendField)
        writer.setValue(type == 9 && !(value instanceof Number) ? MongoQueryUtil.convertValue(value, type, false) : value);
        writer.endElement();
      }
      else {
        appendField(
          rec, 
          column, 
          value, 
          type
        );
      }
    }
    // On the simple path the document element is closed here; on the nested path the whole tree is
    // written at once.
    if (simpleKeys) {
      writer.endElement();
    }
    else {
      MongoQueryUtil.writeElement(rec, writer);
    }
    batchCount += 1;
  }

  @Override
  public int[] getResults() throws Exception {
    try {
      client.selectDatabase(databaseName);
    }
    catch (JsonException ex) {
      throw ErrorMessages3.formatError(
        "executeQuery", 
        "The database '{0}' doesn't exist.", 
        new Object[] { databaseName }
      );
    }
    // Closes the documents element opened in addBatch.
    writer.endElement();
    if (options.continueOnError) {
      writer.startElement("ordered", 8);
      writer.setValue("false");
      writer.endElement();
    }

    writer.endDocument();

    RequestMessage req = new RequestMessage(
      databaseName, 
      WireProtocol.COMMAND_COLLECTION, 
      options.slaveOk
    );
    req.numberToReturn = -1;
    req.queryDocument = writer;
    req.fieldSelector = new byte[0];
    // Reply documents are projected as if selected from $cmd.writeErrors, giving one index, code
    // and errmsg row per failed document.
    ProjectStage stage = new ProjectStage(
      options, 
      writeErrorsNamespace.qualifiedName,
      errorQuery.selectList, 
      errorQuery.whereClause);
    BlockCursor cur = new BlockCursor(client, req, stage);

    ArrayList errors = new ArrayList();
    BatchResults.readErrors(client, cur, errors);
    cur.close();

    // Both arrays get one slot per added row, filled from the error rows by collectErrors.
    updateCounts = new int[batchCount];
    batchErrors = new Exception[batchCount];
    BatchResults.collectErrors(updateCounts, batchErrors, errors);
    // The rows of the previous command are dropped before this batch's are recorded.
    new QueryBuilder(connection).dropTable("LastResultInfo");
    BatchResults.recordResultsRows(new ResultSetWriter(connection), ids.toArray(new RowMetadata[0]), errors);
    return updateCounts;
  }

  private static String newObjectId(RowMetadata id) {
    String objectId = Utils.generateObjectId();
    id.set("_id", objectId);
    return objectId;
  }

  private void appendField(JsonNode root, SqlExpression col, Object v, int type)
    throws Exception {
    String alias = col.getName();
    ColumnSpec cs = ColumnSpec.create(
      col.getName(), 
      alias, 
      ",",
      options.periodsSeparator.charAt(0)
    );
    NodeBuilder.addField(cs, root, type, MongoQueryUtil
      .convertValue(v, type, false));
  }

  @Override
  public void onError(int index, String message) {
    // The index is ignored; any error aborts with its message.
    throw new RuntimeException(message);
  }
}
