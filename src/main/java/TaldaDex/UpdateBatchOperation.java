package TaldaDex;

/**
 * Batches SQL UPDATEs into one MongoDB "update" command: an entry per statement with its WHERE as
 * the query (q), its assignments as a $set (u), and the MultiUpdate and Upsert settings. The
 * reply's write errors are matched to the statements by index; a batch of one statement reports
 * the number of documents matched.
 */
final class UpdateBatchOperation extends WriteOperationBase
{
	public UpdateBatchOperation(ConnectionContext context, MongoConnection connection)
	{
		super(context, connection);
	}

	@Override
	public void executeWithContext(SqlStatement q, ExecutionContext executionContext) throws Exception
	{
		DataChange update = q.getTarget();
		QueryDefinition table = update.getName();
		if (builder == null)
		{
			databaseName = Utils.getDatabaseName(table, options);
			builder = new BsonWriter(this);
			builder.startDocument();
			builder.startElement("update", 2);
			builder.setValue(table.getCollection());
			builder.endElement();
			builder.startElement("updates", 4);
		}

		builder.startElement(count + "", 3);
		writeQuery(update, executionContext);

		builder.startElement("u", 3);
		builder.startElement("$set", 3);
		for (SqlExpression column : update.getColumns())
		{
			TypedValue value = column.getValue();
			if (value == null || value.isUnresolved())
				throw ErrorMessages3.formatError("executeUpdate", "The value set to the column {0} must be a constant or a parameter.",
						column.getName());
			int type = value.isNull() ? 10
					: MongoQueryUtil.resolveColumnType(context, databaseName, table.getCollection(), column.getName(), value.getSqlType());
			MongoQueryUtil.writeScalar(QueryExecutor.toNodePath(column.getName(), options.periodsSeparator), value, type, false, builder);
		}
		builder.endElement();
		builder.endElement();

		builder.startElement("multi", 8);
		builder.setValue(Boolean.valueOf(options.multiUpdate));
		builder.endElement();
		builder.startElement("upsert", 8);
		builder.setValue(Boolean.valueOf(options.upsert));
		builder.endElement();
		builder.endElement();
		count++;
	}

	@Override
	public int[] getResults() throws Exception
	{
		try
		{
			connection.validateDatabase(databaseName);
		}
		catch (JsonException e)
		{
			throw ErrorMessages3.formatError("executeQuery", "The database '{0}' doesn't exist.", new Object[] { databaseName });
		}

		builder.endElement();
		if (options.continueOnError)
		{
			builder.startElement("ordered", 8);
			builder.setValue(Boolean.FALSE);
			builder.endElement();
		}
		builder.endDocument();

		RequestMessage request = new RequestMessage(databaseName, WireProtocol.COMMAND_COLLECTION, options.slaveOk);
		request.numberToReturn = -1;
		request.queryDocument = builder;

		// one row per write error (a reply without any gives one row with no error), each with
		// the reply's ok, n, errmsg and code
		ProjectStage stage = new ProjectStage(options, ColumnSpec.of("writeErrors", "writeErrors"),
				ColumnSpec.ofList("index,code,errmsg,,,,", "index,code,errmsg,,,,"),
				ColumnSpec.ofList(",,,ok,n,errmsg,code", ",,,ok,n,errmsg,code"));
		BlockCursor reader = new BlockCursor(connection, request, stage);
		results = new int[count];
		errors = new Exception[count];
		Object ok = null;
		Object matched = null;
		Object message = null;
		Object code = null;
		try
		{
			while (reader.next())
			{
				ok = reader.getValue(3);
				matched = reader.getValue(4);
				message = reader.getValue(5);
				code = reader.getValue(6);
				Object index = reader.getValue(0);
				if (index == null)
					continue;
				Exception error = ErrorMessages3.formatError(null, "Error Message: index:{0}, code:{1}, errmsg: \"{2}\".",
						new Object[] { index, reader.getValue(1), reader.getValue(2) });
				report(error.getMessage(), 0);
				int i = Strings.toInt(index + "", -1);
				if (i >= 0 && i < count)
					errors[i] = error;
			}
		}
		finally
		{
			reader.close();
		}

		if (ok == null || Strings.parseDouble(ok + "", 0) != 1.0)
			throw ErrorMessages3.formatError("executeUpdate", "Error code: [{0}] - \"{1}\".",
					new Object[] { code == null ? "" : code + "", message == null ? "" : message + "" });

		for (int i = 0; i < count; i++)
		{
			if (errors[i] == null)
				results[i] = 1;
		}
		if (count == 1 && errors[0] == null)
			results[0] = Strings.toInt(matched + "", 0);
		report(ErrorMessages3.format("{0} document(s) matched by the update.", matched + ""), 2);
		return results;
	}
}
