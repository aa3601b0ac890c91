package TaldaDex;

import java.util.List;

/**
 * Runs a statement as a MongoDB aggregate pipeline: a shell command of several calls (a find
 * with sort/skip/limit, or the stages of an aggregate), or a SELECT on a table mapped onto
 * another collection (an embedded child table such as orders.items, whose rows are the nested
 * documents: the pipeline unwinds them, and the rest of the SELECT is done on the rows read).
 */
final class AggregateExecutor extends QueryExecutor
{
	private final SqlNode statement;
	private final ShellRequest request;

	public AggregateExecutor(ConnectionContext context, MongoConnection connection, SqlNode statement, StatusListener notice)
	{
		super(context, connection, notice);
		this.statement = statement;
		this.request = null;
	}

	public AggregateExecutor(ConnectionContext context, MongoConnection connection, ShellRequest request, StatusListener notice)
	{
		super(context, connection, notice);
		this.statement = null;
		this.request = request;
	}

	@Override
	public QueryOutput execute() throws Exception
	{
		if (request != null)
			return executeShell();
		if (statement instanceof ObjectRefStatement
				&& TableReference.fromQueryAndContext(((ObjectRefStatement) statement).getFrom(), context) == null)
			return new QueryOutput(executePipeline((ObjectRefStatement) statement));
		if (statement instanceof ObjectRefStatement)
			return new QueryOutput(executeMapped((ObjectRefStatement) statement));
		throw ErrorMessages3.formatError("executeQuery", "The query '{0}' is not supported on a mapped table.",
				statement == null ? "" : statement.toSql());
	}

	/**
	 * {aggregate: collection, pipeline: [...], cursor: {batchSize}} with the stages the callback
	 * writes into the pipeline array.
	 */
	private byte[] aggregateCommand(String collection, Stages stages) throws Exception
	{
		BsonWriter command = newWriter();
		command.startDocument();
		command.startElement("aggregate", 2);
		command.setValue(collection);
		command.endElement();
		command.startElement("pipeline", 4);
		stages.write(command);
		command.endElement();
		command.startElement("cursor", 3);
		int batchSize = getBatchSize();
		if (batchSize > 0)
		{
			command.startElement("batchSize", 16);
			command.setValue(Integer.valueOf(batchSize));
			command.endElement();
		}
		command.endElement();
		if (settings.allowDiskUse)
		{
			command.startElement("allowDiskUse", 8);
			command.setValue(Boolean.TRUE);
			command.endElement();
		}
		command.endDocument();
		return command.toByteArray();
	}

	private interface Stages
	{
		void write(BsonWriter pipeline) throws Exception;
	}

	//////////////////////////////////////////////////////////////////////////
	// Shell command
	//////////////////////////////////////////////////////////////////////////

	private QueryOutput executeShell() throws Exception
	{
		final List<ShellOperation> operations = request.getOperations();
		final int maxRows = getMaxRows();
		String database = request.getDatabase() != null ? request.getDatabase() : settings.database;
		byte[] command = aggregateCommand(request.getCollection(), new Stages()
		{
			private int index;

			private void stage(String operator, ShellOperation op, int argument, BsonWriter pipeline)
			{
				pipeline.startElement(index++ + "", 3);
				op.writeArgument(argument, operator, pipeline);
				pipeline.endElement();
			}

			private void intStage(String operator, int value, BsonWriter pipeline)
			{
				pipeline.startElement(index++ + "", 3);
				pipeline.startElement(operator, 16);
				pipeline.setValue(Integer.valueOf(value));
				pipeline.endElement();
				pipeline.endElement();
			}

			@Override
			public void write(BsonWriter pipeline) throws Exception
			{
				if (request.isPipeline())
				{
					for (ShellOperation op : operations)
						stage(op.getName(), op, 0, pipeline);
				}
				else
				{
					// cursor calls: the server applies sort, then skip, then limit, whatever
					// their order in the chain
					ShellOperation sort = null;
					ShellOperation count = null;
					ShellOperation findProjection = null;
					ShellOperation projection = null;
					int skip = -1;
					int limit = -1;
					for (ShellOperation op : operations)
					{
						switch (op.getName())
						{
							case "find":
							case "findOne":
								if (op.hasDocument(0))
									stage("$match", op, 0, pipeline);
								if (op.hasDocument(1))
									findProjection = op;
								if (op.getName().equals("findOne"))
									limit = 1;
								break;
							case "$match":
								stage("$match", op, 0, pipeline);
								break;
							case "projection":
								projection = op;
								break;
							case "sort":
								sort = op;
								break;
							case "skip":
								skip = op.getInt(0, -1);
								break;
							case "limit":
								limit = op.getInt(0, -1);
								break;
							case "$count":
								count = op;
								break;
							default:
								break;
						}
					}
					if (sort != null)
						stage("$sort", sort, 0, pipeline);
					if (skip > 0)
						intStage("$skip", skip, pipeline);
					if (maxRows > 0 && count == null && (limit <= 0 || maxRows < limit))
						limit = maxRows;
					if (limit > 0)
						intStage("$limit", limit, pipeline);
					if (findProjection != null)
						stage("$project", findProjection, 1, pipeline);
					if (projection != null)
						stage("$project", projection, 0, pipeline);
					if (count != null)
						stage("$count", count, 0, pipeline);
				}
			}
		});

		report(ErrorMessages3.format("Running an aggregate of {0} stage(s) on {1}.{2}.", operations.size() + "",
				database, request.getCollection()), 2);
		List<JsonNode> documents = readCursor(database, request.getCollection(), command);
		ColumnDefinition[] columns = columnsOf(documents);
		return new QueryOutput(toResult(columns, toRecords(documents, columns, pathsOf(columns)), maxRows));
	}

	//////////////////////////////////////////////////////////////////////////
	// Grouping on the server
	//////////////////////////////////////////////////////////////////////////

	/**
	 * Whether the server runs the grouping of the SELECT (GROUP BY, the aggregates the driver
	 * defaults list among the ServerSideFunctions, HAVING, DISTINCT) as an aggregate pipeline: its
	 * items are columns and aggregates of a column (or COUNT(*)), it groups and sorts on columns
	 * or aggregates, and the server can run all of its WHERE.
	 */
	static boolean runsAsPipeline(ConnectionContext context, ConnectionSettings settings, ObjectRefStatement select)
	{
		QueryDefinition from = select.getFrom();
		if (from == null || !select.getJoinSpecs().isEmpty() || from.getSubquery() != null || from.getTableFunction() != null)
			return false;
		if (!isAggregateQuery(select) && !select.isDistinct())
			return false;
		ProviderFunctionFilter serverSide = new ProviderFunctionFilter();
		for (Expression item : select.getSelectList())
		{
			if (item instanceof WildcardExpression)
				return false;
			if (item instanceof ColumnReference)
				continue;
			if (!(item instanceof FunctionCall) || !((FunctionCall) item).isAggregate())
				return false;
			FunctionCall call = (FunctionCall) item;
			String name = call.isDistinct() ? call.getName() + "_DISTINCT" : call.getName();
			if (!serverSide.accepts(name) || call.getArguments().size() != 1)
				return false;
			Expression argument = call.getArguments().get(0);
			if (!(argument instanceof ColumnReference)
					&& !(argument instanceof WildcardExpression && "COUNT".equalsIgnoreCase(call.getName())))
				return false;
		}
		if (select.getGroupByList() != null)
		{
			for (Expression item : select.getGroupByList())
			{
				if (!(item instanceof ColumnReference))
					return false;
			}
		}
		if (select.getSortKeys() != null)
		{
			for (SortKey key : select.getSortKeys())
			{
				if (!(key.getExpression() instanceof ColumnReference || key.getExpression() instanceof FunctionCall))
					return false;
			}
		}
		if (select.getWhere() == null)
			return true;
		try
		{
			FilterPushdownVisitor analyzer = new FilterPushdownVisitor();
			analyzer.setProperties(context);
			analyzer.analyze(select);
			if (containsAny(select.getWhere(), analyzer.getUnsupported()))
				return false;
			return QueryGenerator.forTable(context, settings, from).canWrite(select.getWhere());
		}
		catch (Exception e)
		{
			return false;
		}
	}

	/**
	 * Runs the SELECT as an aggregate command (AggregateCursorOperation, AggregateEncoder). The
	 * encoder reads every select item with an alias, its label; hasAlias tells whether the SQL
	 * gave it one.
	 */
	private CacheResult executePipeline(ObjectRefStatement select) throws Exception
	{
		ProcedureStatement labelled = new ProcedureStatement(null);
		labelled.setFrom(select.getFrom());
		for (Expression item : select.getSelectList())
		{
			if (item instanceof FunctionCall)
				labelled.addColumn(new LabelledCall((FunctionCall) item));
			else
				labelled.addColumn(new LabelledColumn(item));
		}
		labelled.setDistinct(select.isDistinct());
		labelled.setWhere(select.getWhere());
		labelled.setGroupBy(select.getGroupByList());
		labelled.setHaving(select.getHaving());
		labelled.setOrderBy(select.getSortKeys());
		labelled.setLimit(select.getLimitValue());
		labelled.setOffset(select.getOffsetValue());
		return new AggregateCursorOperation(context, connection, labelled, new OperationContext(notice)).execute();
	}

	private static boolean hasOwnAlias(Expression item)
	{
		return item.getAlias() != null && item.getAlias().length() > 0;
	}

	private static final class LabelledColumn extends ColumnReference
	{
		private final boolean aliased;

		LabelledColumn(Expression item)
		{
			super(item.getTable(), item.getColumnName());
			this.aliased = hasOwnAlias(item);
			setAlias(labelOf(item));
			setBinding(item.getBinding());
		}

		@Override
		public boolean hasAlias()
		{
			return this.aliased;
		}
	}

	private static final class LabelledCall extends FunctionCall
	{
		private final boolean aliased;

		LabelledCall(FunctionCall call)
		{
			super(call.getName(), call.getNamespace(), call.getArguments(), call.getOptions());
			this.aliased = hasOwnAlias(call);
			setAlias(labelOf(call));
		}

		@Override
		public boolean hasAlias()
		{
			return this.aliased;
		}
	}

	//////////////////////////////////////////////////////////////////////////
	// Mapped (embedded child) table
	//////////////////////////////////////////////////////////////////////////

	private CacheResult executeMapped(ObjectRefStatement select) throws Exception
	{
		QueryDefinition from = select.getFrom();
		TableReference mapping = TableReference.fromQueryAndContext(from, context);
		if (mapping == null || mapping.getPath() == null)
			throw ErrorMessages3.formatError("executeQuery", "The table '{0}' has no schema mapping.", from == null ? "" : from.getTable());

		QueryDefinition source = mapping.getSource();
		String database = source.getDatabase() != null ? source.getDatabase() : databaseOf(from);
		final String nested = mapping.getPath();
		ColumnDefinition[] columns = TableSchemas.lookup(context, null, databaseOf(from), from.getTable()).getColumns();

		byte[] command = aggregateCommand(source.getCollection(), new Stages()
		{
			@Override
			public void write(BsonWriter pipeline)
			{
				pipeline.startElement("0", 3);
				pipeline.startElement("$unwind", 2);
				pipeline.setValue("$" + nested);
				pipeline.endElement();
				pipeline.endElement();
			}
		});

		// each row is a nested document: P_id is the parent's _id, other columns lie below the path
		String[] paths = new String[columns.length];
		for (int i = 0; i < columns.length; i++)
		{
			if (BaseSchemaLoader.PARTITION_ID_KEY.equalsIgnoreCase(columns[i].getColumnName()))
				paths[i] = BaseSchemaLoader.ID_KEY;
			else
				paths[i] = nested + "." + pathOf(columns[i]);
		}

		report(ErrorMessages3.format("Reading the documents at {0} of {1}.{2}.", nested, database, source.getCollection()), 2);
		List<JsonNode> documents = readCursor(database, source.getCollection(), command);
		List<Record> records = toRecords(documents, columns, paths);
		return finish(select, columns, records, conjuncts(select.getWhere()), true, true, getMaxRows());
	}
}
