package TaldaDex;

final class DeleteOperation extends WriteOperationBase implements BatchHandler, WriteCommand
{
	public DeleteOperation(ConnectionContext connection, MongoConnection conn)
	{
		super(connection, conn);
	}

	@Override
	public void execute(SqlStatement q) throws Exception
	{
		executeWithContext(q, null);
	}

	@Override
	public void executeWithContext(SqlStatement q, ExecutionContext context) throws Exception
	{
		// The first call per batch opens the command document and wraps the target condition once;
		// later calls only append another entry under "deletes".
		if (builder == null)
		{
			databaseName = Utils.getDatabaseName(q.getTarget().getName(), options);

			builder = new BsonWriter(this);
			builder.startDocument();

			builder.startElement("delete", 2);
			builder.setValue(q.getTarget().getName().getCollection());
			builder.endElement();

			builder.startElement("deletes", 4);

			// a prepared statement run again holds the condition wrapped by its first run
			if (!(q.getTarget().getCondition() instanceof WrappedCondition))
				q.getTarget().setCondition(new WrappedCondition(namespace,
					options.objectIdFormat.ordinal(),
					q.getTarget().getCondition()));
		}

		// Each delete entry is keyed by its zero-based index in the batch, "0", "1" and so on,
		// which count tracks.
		builder.startElement(count + "", 3);

		writeQuery(q.getTarget(), context);

		builder.startElement("limit", 1);
		// A limit of 1 removes at most one matching document; 0 removes every match.
		if (options.singleRemove)
			builder.setValue("1");
		else
			builder.setValue("0");
		builder.endElement();

		builder.endElement();

		count++;
	}

	/**
	 * Closes the deletes array and the command document, so this must run once, after every
	 * executeWithContext call for the batch.
	 */
	@Override
	public int[] getResults() throws Exception
	{
		try
		{
			connection.validateDatabase(databaseName);
		}
		catch (JsonException mex)
		{
			throw ErrorMessages3.formatError("executeQuery",
				"The database '{0}' doesn't exist.",
				new Object[] { databaseName });
		}

		builder.endElement();
		builder.endDocument();

		RequestMessage writeRequest = new RequestMessage(
			databaseName, WireProtocol.COMMAND_COLLECTION,
			options.slaveOk);
		// The reply is read in a single pass, with one next() call.
		writeRequest.numberToReturn = -1;
		writeRequest.queryDocument = builder;
		writeRequest.fieldSelector = new byte[0];

		ExchangeContext ctx = new ExchangeContext(options,
			ColumnSpec.parse("ok, n", "ok, n"));
		BlockCursor reader = new BlockCursor(connection, writeRequest, ctx);
		reader.next();
		Object deleted = reader.getValue(1);
		reader.close();

		// One result and one error slot per queued delete.
		results = new int[count];
		errors = new Exception[count];
		BatchResults.collectErrors(results, errors, null);
		// A single delete reports the number of documents it removed (the reply's n).
		if (count == 1)
			results[0] = Strings.toInt(deleted + "", 1);

		return results;
	}
}
