/*
 * Runs an insert as one BSON command and reports the inserted document's _id as a one-row result.
 * The statement's own _id column is used if present; otherwise an ObjectId is generated when the
 * settings allow it. The statement is then serialized, sent, and the first write error in the
 * reply, if any, becomes an exception.
 */
package TaldaDex;

import java.util.ArrayList;
import java.util.List;

final class BsonInsertOperation extends MongoOperation
{
	private final ResultTable batch = new ResultTable(
			new ColumnDefinition[] { new ColumnDefinition(0, new ColumnDefinition("_id", 12, 2000)) });
	private static ColumnDefinition idColumnDef = null;
	private static ExpressionColumnInfo idColumnMeta = null;
	/**
	 * Builds the column info attached to generated _id values, tagging them with the bson:ObjectId
	 * system data type.
	 */
	static
	{
		List vals = new ArrayList<Object>();
		vals.add("SystemDataType");
		vals.add("bson:ObjectId");
		idColumnDef = new ColumnDefinition(0, null, null, null, "_id", 12, 0, 2000, 0, 0, false, false, false,
				false, false, false, false, null, null, vals);

		idColumnMeta = new ExpressionColumnInfo(idColumnDef);
	}

protected BsonInsertOperation(ConnectionContext connection,
		MongoConnection conn, SqlNode stmt, TypeCache tdsTypeCache)
{
	super(connection, conn, stmt, tdsTypeCache);
}


@Override
protected CacheResult execute() throws Exception
{
	// Use the statement's _id column if it has one; otherwise generate an
	// ObjectId when the settings ask for it.

	boolean hasId = false;
	ValueBase idValue = null;
	for (ValueBase val : statement.getColumns())
	{
		if (Strings.equalsIgnoreCase("_id", val.getName()))
		{
			hasId = true;
			idValue = val;
			break;
		}
	}

	// With no _id and generation turned off, idValue stays null and the result row carries no _id.
	if (!hasId && settings.generateId)
	{
		String objectId = Utils.generateObjectId();
		idValue = new NamedValue("_id",
				new Value(new TypedValue(DataType.STRING, objectId)));
		idValue.setColumnInfo(idColumnMeta);
		statement.getColumns().add(idValue);
	}

	StringBuilder errors = new StringBuilder();
	writer = new CommandWriter(this.connectionContext, settings, new ItemWriter[0], errors);
	writer.write(statement);
	RequestMessage rm = new RequestMessage(requestId, WireProtocol.COMMAND_COLLECTION,
			settings.database);
	rm.numberToReturn = -1;
	rm.query = this.writer.getBody();
	rm.fieldSelector = this.writer.getHeader();

	// The writer reports problems into errors instead of throwing, so errors is checked only after
	// the message has been built.
	if (errors.length() > 0)
	{
		throw ErrorMessages3.formatError(null, "Failed to write bson, {0}",
				new Object[] { errors.toString() });
	}

	ItemWriter idRow = RowFactory.create();
	if (idValue != null)
		idRow.setFirstValue("_id", idValue.getValueNode().getContent().asString(""));

	batch.rows.add(idRow);
	ExchangeContext context = new ExchangeContext(settings,
			ColumnSpec.parse("ok, n, writeErrors.0.index, writeErrors.0.code, writeErrors.0.errmsg",
					"ok, n, writeErrors.0.index, writeErrors.0.code, writeErrors.0.errmsg"));

	BlockCursor response = new BlockCursor(connection, rm, context);
	response.next();
	// A non-null writeErrors.0.index means the first document was rejected; code and message
	// become the text "null" when absent, because of the string concatenation.
	String index = response.getColumnValue(2) != null
			? response.getColumnValue(2) + ""
			: null;
	String errCode = response.getColumnValue(3) + "";
	String errMessage = response.getColumnValue(4) + "";
	response.close();
	if (!Strings.isNullOrEmpty(index))
	{
		throw ErrorMessages3.formatError(null,
				"Error Message: index:{0}, code:{1}, errmsg: \"{2}\".",
				new Object[] { index, errCode, errMessage });
	}
	return new TableResult(batch);
}

}
