/*
 * Builds an aggregate command for a statement, sends it through a row cursor and describes the
 * result columns. createCursorOperation sets up the encoder and command request. It rebuilds the
 * select list so result names match flattened field paths, and projects either the older "result"
 * reply or the newer cursor.firstBatch/nextBatch reply, chosen by the read mode version.
 * buildResultFields then builds one descriptor per select item: ordinary and MIN/MAX/SUM items are
 * resolved through the server session, COUNT gets an integer column and AVG a double column. The
 * session must exist before buildResultFields runs, because it calls session.describeColumns.
 */
package TaldaDex;

import java.util.Hashtable;

final class AggregateCursorOperation
  extends CursorOperation
{
  /**
   * Fields read from each cursor-form reply ahead of the data; their count sets how far data
   * column indexes are shifted, and that count minus one is the position handed to
   * ResultSetCursor.
   */
  static private final ColumnSpec[] RESPONSE_FIELDS = ColumnSpec.parseList( "ok, code, errmsg, cursor.id", "ok, code, errmsg, cursor.id" );
  static private final ColumnSpec   FIRST_BATCH_FIELD = ColumnSpec.parse( "cursor.firstBatch", "cursor.firstBatch" );
  static private ColumnSpec         NEXT_BATCH_FIELD = ColumnSpec.parse( "cursor.nextBatch", "cursor.nextBatch");
  
  public AggregateCursorOperation(ConnectionContext cc, MongoConnection connection, Statement stmt, OperationContext context)
  {
    super(cc, connection, stmt, context);
  }

  @Override
  protected CacheResult createCursorOperation() throws Exception
  {
    StringBuilder error = new StringBuilder();

    encoder = new AggregateEncoder(connectionContext, settings, error);

    boolean slaveOk = settings.slaveOk;
    request = new RequestMessage(database, WireProtocol.COMMAND_COLLECTION, slaveOk);
    request.numberToReturn = -1;

    TableReference queryTable;
    
    boolean cursorReply = false;

    // Server 3.5 or later answers with a cursor document, earlier ones with a result array; for
    // example 3.4 gives false, while 3.6 and 4.0 give true.
    if ((settings.readMode.major == 3 && settings.readMode.minor >= 5) || (settings.readMode.major > 3))
    {
      cursorReply = true;
      queryTable = TableReference.fromQuery(new QueryDefinition(WireProtocol.COMMAND_COLLECTION + ".cursor.firstBatch"));
    }
    else
      queryTable = TableReference.fromQuery(new QueryDefinition(WireProtocol.COMMAND_COLLECTION + ".result"));
    
    // rebuild the select list for the command's result
    ProcedureStatement ps = new ProcedureStatement(null);
    ExpressionList fl = new ExpressionList();
    for (SelectColumn field : statement.getSelectList())
    {
      AliasedColumn column;
      // An item with an explicit expression alias keeps that alias; any other item is named by its
      // path parts joined with underscores, so the projected names line up with the flattened
      // reply fields.
      if (field instanceof ExpressionNode && ((ExpressionNode) field).hasAlias())
        column = new AliasedColumn(field.getAlias());
      else
      {
        ColumnSpec columnSpec = ColumnSpec.fromField(field.getAlias(), field.getName(), ",", settings.periodsSeparator.charAt(0));
        column = new AliasedColumn(ColumnSpec.joinPath(columnSpec, "_"));
      }

      fl.add(column);
    }

    ps.setSelectList(fl);
    ps.setTable(statement.getTable());

    FieldMapping mapper = FieldMapping.fromStatement(ps);
    // Used only by BlockCursor when the reply is the older result-array form.
    projection = new ProjectStage(settings, queryTable.qualifiedName, mapper.columns, mapper.extraFields);

    // Must run before getQuery and getReturnFields, which read what encode produced.
    encoder.encode(statement);

    // fill in the command request
    request.query = encoder.getQuery();
    request.fieldSelector = encoder.getReturnFields();

    // The encoder reports problems by appending to the shared error builder instead of throwing,
    // so any text there means the request body is unusable.
    if (error.length() > 0)
      throw ErrorMessages3.formatError(null, "Failed to write bson, {0}", error.toString());

    // Created here because buildResultFields needs it to describe columns.
    session = new ServerSession(connection, connectionContext.getCatalogName());

    // Also replaces the select list of ps with the reduced list used for describing.
    ColumnDefinition[] fields = buildResultFields(ps);

    // the query on mongo has no rows, so just return an empty cursor.
    if (0 == statement.getLimit())
      return new NoRowsCursor(fields);

    // shift the column indexes past the response fields
    for (int idx=0; cursorReply && idx<mapper.columns.length; idx++)
      mapper.columns[idx].index = idx + RESPONSE_FIELDS.length;

    ProjectStage psfb = new ProjectStage(settings, FIRST_BATCH_FIELD,  mapper.columns, RESPONSE_FIELDS);
    ProjectStage psnb = new ProjectStage(settings, NEXT_BATCH_FIELD, mapper.columns, RESPONSE_FIELDS);

    Object result = null;

    RowCursor cursor;
    if (cursorReply)
      cursor = new ResultSetCursor(connection, request, statement.getTable().getCollectionName(), psfb, psnb, RESPONSE_FIELDS.length - 1);
    else
      cursor = new BlockCursor(connection, request, projection);

    // an ok response with no values: return a batch with one empty row
    if (cursor.getRowCount() == 0 && Utils.containsAnyField(statement, Utils.AGGREGATE_NAMES) && (statement.getGroupByList() == null || statement.getGroupByList().size() == 0))
    {
      ResultBatch batch = new ResultBatch(fields);
      batch.rows.add(EmptyRow.create());
      return new EmptyCursor(batch);
    }

    // PagedCursor receives the count of leading response fields along with the cursor.
    if (cursorReply)
      return new PagedCursor(fields, (ResultSetCursor) cursor, RESPONSE_FIELDS.length, connectionContext);
    else
      return new StreamingCursor(fields, cursor, connectionContext);
  }

  /**
   * Runs in two passes: first a reduced select list is described by the session, then every
   * original select item gets a descriptor at its own position, falling back to a plain name/alias
   * descriptor when nothing matches.
   */
  private ColumnDefinition[] buildResultFields( ProcedureStatement ps) throws Exception
  {
    ExpressionList temp = new ExpressionList();

    for (SelectColumn s : statement.getSelectList())
    {
      SelectColumn ac = s;

      // min, max and sum map to their inner column, count and avg are left out
      if (s instanceof FunctionCall)
      {
        FunctionCall ae = (FunctionCall) s;
        if (Strings.equalsIgnoreCase("MIN", s.getName()) || Strings.equalsIgnoreCase("MAX", s.getName()) || Strings.equalsIgnoreCase("SUM", s.getName()))
        {
          // The first argument is cast to SelectColumn; its name is kept under the function's
          // alias so describeColumns types the result like the underlying column.
          SelectColumn item = (SelectColumn) ae.getArguments().get(0);
          ac = new AliasedColumn(item.getName(), ae.getAlias());
        }
        else if (Strings.equalsIgnoreCase("COUNT", s.getName()) || Strings.equalsIgnoreCase("COUNT_DISTINCT", s.getName()))
          ac = null;
        else if (Strings.equalsIgnoreCase("AVG", s.getName()))
          ac = null;
      }

      if(ac != null)
        temp.add(ac);
    }

    ps.setSelectList(temp);

    // resolve the column definitions of the remaining select items
    ColumnDefinition[] fields = new ColumnDefinition[0];

    // When every item is COUNT or AVG the list is empty, describeColumns is skipped and all
    // lookups below find nothing.
    if (temp.size() > 0)
      fields = session.describeColumns(database, ps);

    ColumnDefinition[] response = new ColumnDefinition[statement.getSelectList().size()];
    for (int i = 0; i < response.length; i++)
    {
      SelectColumn item = (SelectColumn) statement.getSelectList().get(i);

      // Only a FunctionCall named AVG takes this branch; it gets type code 8 marked with
      // SystemDataType "double".
      if (Strings.equalsIgnoreCase("AVG", item.getName()) && item instanceof FunctionCall)
      {
        int[] detail = TypeInfo.getDetails(8, null, null);

        Hashtable ht = new Hashtable();
        ht.put("SystemDataType", "double");
        response[i] = new ResultColumn(i, connectionContext.getCatalogName(), database, statement.getSchema(), statement.getTable().getName(), item.getName(), item.getAlias(), 8, 0, detail[0], detail[1], detail[2], false, false, false, false, true, false, false, null, null, ColumnProperties.create(null, ht));
      }
      else if (!((Strings.equalsIgnoreCase("COUNT", item.getName()) || Strings.equalsIgnoreCase("COUNT_DISTINCT", item.getName())) && item instanceof FunctionCall))
      {
        // MIN/MAX/SUM match a described column by both inner column name and alias,
        // case-insensitively, taking the first match.
        if ((Strings.equalsIgnoreCase("MIN", item.getName()) || Strings.equalsIgnoreCase("MAX", item.getName()) || Strings.equalsIgnoreCase("SUM", item.getName())) && item instanceof FunctionCall)
        {
          FunctionCall ae = (FunctionCall) item;
          SelectColumn aec = (SelectColumn) ae.getArguments().get(0);
          ColumnDefinition dmd = null;

          for (ColumnDefinition md : fields)
          {
            if (Strings.equalsIgnoreCase(aec.getName(), md.getColumnName()) && Strings.equalsIgnoreCase(item.getAlias(), md.getLabel()))
            {
              dmd = md;
              break;
            }
          }

          if (dmd != null)
            response[i] = Utils.createDescriptor(i, dmd);
          else
            response[i] = Utils.createDescriptor(i, new ColumnDefinition(item.getName(), item.getAlias()));
        }
        else
        {
          ColumnDefinition dmd = null;

          // Other items match on the alias against the column label only.
          for (ColumnDefinition md : fields)
          {
            if (Strings.equalsIgnoreCase(item.getAlias(), md.getLabel()))
            {
              dmd = md;
              break;
            }
          }

          if (dmd != null)
            response[i] = Utils.createDescriptor(i, dmd);
          else
            response[i] = Utils.createDescriptor(i, new ColumnDefinition(item.getName(), item.getAlias()));
        }
      }
      else
      {
        // Reached only for COUNT and COUNT_DISTINCT calls, which get type code 4 marked with
        // SystemDataType "integer".
        int[] detail = TypeInfo.getDetails(4, null, null);

        Hashtable ht = new Hashtable();
        ht.put("SystemDataType", "integer");
        response[i] = new ResultColumn(i, connectionContext.getCatalogName(), database, statement.getSchema(), statement.getTable().getName(), item.getName(), item.getAlias(), 4, 0, detail[0], detail[1], detail[2], false, false, false, false, true, false, false, null, null, ColumnProperties.create(null, ht));
      }
    }

    return response;
  }
}
