package TaldaDex;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Runs a statement as a MongoDB query on a collection (OP_QUERY, further batches by
 * OP_GET_MORE): a SELECT (the parts of its WHERE the server can run, ORDER BY, the selected
 * fields, OFFSET/LIMIT and MaxRows go into the query, the rest is done on the documents read),
 * a one-call shell command (find, sort, ...), or a data change, which it hands to the write
 * operation of its kind. The columns of a SELECT come from the collection's schema.
 */
final class FindExecutor extends QueryExecutor
{
	private final SqlNode statement;
	private final ShellRequest request;
	/**
	 * Only the result columns are wanted (execution mode 16): the find is not run.
	 */
	private final boolean describeOnly;
	/**
	 * The values of the statement's parameters in order, for the rows of an INSERT.
	 */
	private ParameterList parameters;

	public FindExecutor(ConnectionContext context, MongoConnection connection, SqlNode statement,
			StatusListener notice, boolean describeOnly)
	{
		super(context, connection, notice);
		this.statement = statement;
		this.request = null;
		this.describeOnly = describeOnly;
	}

	public FindExecutor(ConnectionContext context, MongoConnection connection, ShellRequest request,
			StatusListener notice, boolean describeOnly)
	{
		super(context, connection, notice);
		this.statement = null;
		this.request = request;
		this.describeOnly = describeOnly;
	}

	void setParameters(ParameterList parameters)
	{
		this.parameters = parameters;
	}

	@Override
	public QueryOutput execute() throws Exception
	{
		if (request != null)
			return executeShell();
		if (statement instanceof DataChange)
			return new QueryOutput(new UpdateCountResult(executeDataChange((DataChange) statement)));
		if (statement instanceof ObjectRefStatement)
			return new QueryOutput(executeSelect(SqlNormalizer.normalize((ObjectRefStatement) statement, context)));
		throw ErrorMessages3.formatError("executeQuery", "The query '{0}' is not supported.",
				statement == null ? "" : statement.toSql());
	}

	//////////////////////////////////////////////////////////////////////////
	// SELECT
	//////////////////////////////////////////////////////////////////////////

	private CacheResult executeSelect(ObjectRefStatement select) throws Exception
	{
		QueryDefinition from = select.getFrom();
		if (from == null)
			return selectWithoutTable(select);
		if (JoinExecutor.joinsCollections(context, select))
			return new JoinExecutor(context, connection, select, notice).execute().getResult();
		if (!select.getJoinSpecs().isEmpty() || from.getSubquery() != null || from.getTableFunction() != null)
			throw ErrorMessages3.formatError("executeQuery", "The query '{0}' is not supported.", select.toSql());

		String database = databaseOf(from);
		String collection = from.getCollection();
		ColumnDefinition[] columns = TableSchemas.lookup(context, null, database, collection).getColumns();
		if (describeOnly)
			return new RowListResult(finish(select, columns, new ArrayList<Record>(), null, false, false, -1).getColumns(), null);
		if (AggregateExecutor.runsAsPipeline(context, settings, select))
			return new AggregateExecutor(context, connection, select, notice).execute().getResult();

		// What the server can run: the analysis names the parts it can't.
		PushdownAnalyzer analyzer = pushdownAnalyzer();
		analyzer.analyze(select);
		List<Object> unsupported = analyzer.getUnsupported();

		QueryGenerator generator = QueryGenerator.forTable(context, settings, from);

		List<Expression> pushed = new ArrayList<Expression>();
		List<Expression> local = new ArrayList<Expression>();
		for (Expression condition : conjuncts(select.getWhere()))
		{
			if (!containsAny(condition, unsupported) && generator.canWrite(condition))
				pushed.add(condition);
			else
				local.add(condition);
		}

		boolean aggregate = isAggregateQuery(select);
		ExpressionList<SortKey> sortKeys = select.getSortKeys();
		boolean hasSort = sortKeys != null && sortKeys.size() > 0;
		boolean sortPushed = !aggregate && hasSort && sortable(sortKeys, unsupported);
		boolean pagePushed = local.isEmpty() && !aggregate && !select.isDistinct() && (!hasSort || sortPushed);
		int maxRows = getMaxRows();

		int skip = 0;
		int limit = 0;
		if (pagePushed)
		{
			skip = Math.max(0, select.getSkip());
			limit = select.getLimit();
			if (maxRows > 0 && (limit < 0 || maxRows < limit))
				limit = maxRows;
			if (limit == 0)
				return finish(select, columns, new ArrayList<Record>(), null, false, false, 0);
		}

		BsonWriter query = newWriter();
		query.startDocument();
		if (sortPushed)
			query.startElement("$query", 3);
		generator.writeAll(query, pushed);
		if (sortPushed)
		{
			query.endElement();
			query.startElement("$orderby", 3);
			for (SortKey key : sortKeys)
			{
				query.startElement(pathFor(((ColumnReference) key.getExpression()).getColumnName(), columns), 16);
				query.setValue(Integer.valueOf(key.isDescending() ? -1 : 1));
				query.endElement();
			}
			query.endElement();
		}
		query.endDocument();

		byte[] fields = null;
		List<String> projection = projectionOf(select, columns, local, sortPushed);
		if (projection != null)
		{
			BsonWriter selector = newWriter();
			selector.startDocument();
			for (String path : projection)
			{
				selector.startElement(path, 16);
				selector.setValue(Integer.valueOf(1));
				selector.endElement();
			}
			selector.endDocument();
			fields = selector.toByteArray();
		}

		report(ErrorMessages3.format("Running find on {0}.{1}: {2} condition(s) sent to the server, {3} evaluated by the driver.",
				database, collection, pushed.size() + "", local.size() + ""), 2);
		List<JsonNode> documents = readQuery(database, collection, query, fields, skip, Math.max(0, limit));
		List<Record> records = toRecords(documents, columns, pathsOf(columns));
		return finish(select, columns, records, local, !sortPushed, !pagePushed, maxRows);
	}

	/**
	 * A SELECT without FROM: one row of its (constant) items, none when its WHERE is false.
	 */
	private CacheResult selectWithoutTable(ObjectRefStatement select) throws Exception
	{
		List<Record> one = new ArrayList<Record>();
		one.add(new Record(null, new Object[0], nameIndex(new ColumnDefinition[0])));
		return finish(select, new ColumnDefinition[0], one, conjuncts(select.getWhere()), true, true, getMaxRows());
	}

	/**
	 * The analysis the connection's QueryEvaluation setting names (the driver defaults register
	 * FilterPushdownVisitor), bound to the connection.
	 */
	private PushdownAnalyzer pushdownAnalyzer() throws Exception
	{
		Evaluator evaluator = context instanceof BaseConnection ? ((BaseConnection) context).createEvaluator() : null;
		if (evaluator instanceof PushdownAnalyzer)
			return (PushdownAnalyzer) evaluator;
		PushdownAnalyzer analyzer = new FilterPushdownVisitor();
		analyzer.setProperties(context);
		return analyzer;
	}

	private static boolean sortable(ExpressionList<SortKey> keys, List<Object> unsupported)
	{
		for (SortKey key : keys)
		{
			if (!(key.getExpression() instanceof ColumnReference) || containsAny(key, unsupported))
				return false;
		}
		return true;
	}

	/**
	 * The document path of a column name: the collection column's path when there is one.
	 */
	private String pathFor(String name, ColumnDefinition[] columns)
	{
		for (ColumnDefinition c : columns)
		{
			if (c.getColumnName() != null && c.getColumnName().equalsIgnoreCase(name))
				return pathOf(c);
		}
		return toNodePath(name, settings.periodsSeparator);
	}

	/**
	 * The fields to ask for when the select list names its columns; null (every field) when it
	 * selects * or the driver evaluates expressions that may need other fields.
	 */
	private List<String> projectionOf(ObjectRefStatement select, ColumnDefinition[] columns,
			List<Expression> local, boolean sortPushed)
	{
		LinkedHashSet<String> names = new LinkedHashSet<String>();
		List<Expression> used = new ArrayList<Expression>(select.getSelectList().toList());
		used.addAll(local);
		if (!sortPushed && select.getSortKeys() != null)
		{
			for (SortKey key : select.getSortKeys())
				used.add(key.getExpression());
		}
		if (select.getGroupByList() != null)
			used.addAll(select.getGroupByList().toList());
		for (Expression e : used)
		{
			// * selects every field; inside a call, as in COUNT(*), it names none
			if (e instanceof WildcardExpression)
				return null;
			collectColumns(e, names);
		}
		List<String> paths = new ArrayList<String>();
		for (String name : names)
		{
			paths.add(pathFor(name, columns));
		}
		// a path inside a document already asked for adds nothing
		List<String> result = new ArrayList<String>();
		for (String path : paths)
		{
			boolean covered = false;
			for (String other : paths)
			{
				if (!other.equals(path) && path.startsWith(other + "."))
					covered = true;
			}
			if (!covered && !result.contains(path))
				result.add(path);
		}
		if (result.isEmpty())
			result.add(BaseSchemaLoader.ID_KEY);
		return result;
	}

	private static void collectColumns(Expression e, LinkedHashSet<String> names)
	{
		if (e == null)
			return;
		if (e instanceof ColumnReference)
		{
			names.add(((ColumnReference) e).getColumnName());
			return;
		}
		for (Expression child : e.getChildren())
			collectColumns(child, names);
	}

	//////////////////////////////////////////////////////////////////////////
	// Shell command
	//////////////////////////////////////////////////////////////////////////

	private QueryOutput executeShell() throws Exception
	{
		if (request.getOperations().size() != 1 || !isFindCall(request.getOperations().get(0)))
			return new AggregateExecutor(context, connection, request, notice).execute();

		ShellOperation op = request.getOperations().get(0);
		String name = op.getName();
		String database = request.getDatabase() != null ? request.getDatabase() : settings.database;
		int maxRows = getMaxRows();

		BsonWriter query = newWriter();
		query.startDocument();
		boolean sorted = name.equals("$sort") || name.equals("sort");
		if (sorted)
			query.startElement("$query", 3);
		if ((name.equals("find") || name.equals("findOne") || name.equals("$match")) && op.hasDocument(0))
		{
			JsonNode filter = op.getArgument(0);
			for (int i = 0; i < filter.size(); i++)
				ShellOperation.write(filter.get(i), filter.get(i).name, query);
		}
		if (sorted)
		{
			query.endElement();
			op.writeArgument(0, "$orderby", query);
		}
		query.endDocument();

		byte[] fields = null;
		int projected = (name.equals("find") || name.equals("findOne")) ? 1 : (name.equals("$project") || name.equals("projection")) ? 0 : -1;
		if (projected >= 0 && op.hasDocument(projected))
		{
			BsonWriter selector = newWriter();
			JsonNode projection = op.getArgument(projected);
			selector.startDocument();
			for (int i = 0; i < projection.size(); i++)
				ShellOperation.write(projection.get(i), projection.get(i).name, selector);
			selector.endDocument();
			fields = selector.toByteArray();
		}
		int skip = (name.equals("$skip") || name.equals("skip")) ? op.getInt(0, 0) : 0;
		int limit = -1;
		if (name.equals("$limit") || name.equals("limit"))
			limit = op.getInt(0, -1);
		if (name.equals("findOne"))
			limit = 1;
		if (maxRows > 0 && (limit < 0 || maxRows < limit))
			limit = maxRows;
		if (limit == 0)
			return new QueryOutput(new RowListResult(new ColumnDefinition[0], null));

		report(ErrorMessages3.format("Running the shell command {0} on {1}.{2}.", name, database, request.getCollection()), 2);
		List<JsonNode> documents = readQuery(database, request.getCollection(), query, fields, skip, Math.max(0, limit));
		ColumnDefinition[] columns = columnsOf(documents);
		return new QueryOutput(toResult(columns, toRecords(documents, columns, pathsOf(columns)), maxRows));
	}

	private static boolean isFindCall(ShellOperation op)
	{
		switch (op.getName())
		{
			case "find":
			case "findOne":
			case "sort":
			case "limit":
			case "skip":
			case "projection":
			case "$match":
			case "$sort":
			case "$limit":
			case "$skip":
			case "$project":
				return true;
			default:
				return false;
		}
	}

	//////////////////////////////////////////////////////////////////////////
	// INSERT, UPDATE, DELETE
	//////////////////////////////////////////////////////////////////////////

	/**
	 * Runs the data change as a batch of one statement and returns the rows it changed.
	 */
	private int executeDataChange(DataChange change) throws Exception
	{
		BatchHandler operation;
		if (change instanceof UpsertStatement)
			return upsert(change);
		if (change instanceof SelectStatement)
			operation = new InsertBatchOperation(context, connection);
		else if (change instanceof DeleteStatement)
			operation = new UpdateBatchOperation(context, connection);
		else if (change instanceof UpdateStatement)
			operation = new DeleteOperation(context, connection);
		else
			throw ErrorMessages3.formatError("executeQuery", "The query '{0}' is not supported.", change.toSql());

		if (parameters != null && operation instanceof BatchOperation)
			((BatchOperation) operation).addBatch(new SqlStatement(change), parameters);
		else
			operation.addBatch(new SqlStatement(change), notice);
		operation.executeBatch();
		if (context instanceof ExecutionContext2)
			((ExecutionContext2) context).getCacheHelper().record(change, operation);
		Exception error = operation.getBatchError(0);
		if (error != null)
			throw error;
		int total = 0;
		for (int count : operation.getUpdateCounts())
		{
			if (count > 0)
				total += count;
		}
		report(ErrorMessages3.format("{0} document(s) affected.", total + ""), 2);
		return total;
	}

	/**
	 * UPSERT as a batch runs it (BatchCommand.apply): updates the document with the row's _id and
	 * inserts the row when none is updated.
	 */
	private int upsert(DataChange upsert) throws Exception
	{
		List<SqlExpression> sets = new ArrayList<SqlExpression>();
		Expression key = null;
		SqlExpression id = null;
		for (SqlExpression c : upsert.getColumns())
		{
			if (BaseSchemaLoader.ID_KEY.equals(c.getName()))
				key = new Comparison(new ColumnReference(upsert.getTarget(), (id = c).getName()), ComparisonOperator.EQUAL, c.getValueExpression());
			else
				sets.add(c);
		}
		if (key == null)
			throw ErrorMessages3.formatError("executeUpdate", "The batch update of {0} needs the value of a key column.", upsert.getTable().quote('[', ']'));
		int updated = sets.isEmpty() ? 0 : executeDataChange(new DeleteStatement(upsert.getTarget(), sets, key));
		int count = updated > 0 ? updated : executeDataChange(new SelectStatement(upsert.getTarget(), upsert.getColumns()));
		if (context instanceof ExecutionContext2)
		{
			// sys_identity: the change is the UPSERT, the row's key its _id
			CacheHelper cache = ((ExecutionContext2) context).getCacheHelper();
			List<ItemWriter> results = cache.getResults();
			if (results != null)
				results.get(0).set(BaseSchemaLoader.ID_KEY, id.getValue().asString(null));
			cache.record(upsert.getName(), new SqlStatement(upsert), null, results);
		}
		return count;
	}
}
