package TaldaDex;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Base of the executors that run a statement on the MongoDB server: reads the documents of a
 * command cursor (first batch and every getMore), turns them into rows of columns, and does on
 * the driver side what the server was not asked to do (the rest of the WHERE, ORDER BY,
 * OFFSET/LIMIT, the select list with its aggregates, DISTINCT and MaxRows).
 */
abstract class QueryExecutor
{
	protected final ConnectionContext context;
	protected final MongoConnection connection;
	protected final ConnectionSettings settings;
	protected final StatusListener notice;
	private SyncLock converter;
	private ExtendedJsonWriter jsonWriter;

	protected QueryExecutor(ConnectionContext context, MongoConnection connection, StatusListener notice)
	{
		this.context = context;
		this.connection = connection;
		this.settings = connection.getSettings();
		this.notice = notice;
	}

	/**
	 * Runs the statement and returns its rows or its update count.
	 */
	public abstract QueryOutput execute() throws Exception;

	protected void report(String message, int level)
	{
		if (notice != null)
			notice.onStatus(message, level);
		else
			connection.onStatus(message, level);
	}

	/**
	 * The MaxRows property: the most rows a query returns, or -1 for all.
	 */
	protected int getMaxRows()
	{
		int max = intProperty("MaxRows", -1);
		return max > 0 ? max : -1;
	}

	/**
	 * The BatchSize property: the documents the server returns per batch, or 0 for its default.
	 */
	protected int getBatchSize()
	{
		int size = intProperty("BatchSize", 0);
		return size > 0 ? size : 0;
	}

	private int intProperty(String name, int defaultValue)
	{
		String value = context == null ? null : context.getProperty(name);
		if (Strings.isNullOrEmpty(value))
			return defaultValue;
		try
		{
			return Integer.parseInt(value.trim());
		}
		catch (NumberFormatException e)
		{
			return defaultValue;
		}
	}

	/**
	 * The database of a table: the one its name gives, else the Database property.
	 */
	protected String databaseOf(QueryDefinition table)
	{
		if (table != null && !Strings.isNullOrEmpty(table.getDatabase()))
			return table.getDatabase();
		return settings.database;
	}

	/**
	 * Runs a command that opens a cursor on database.$cmd and returns every document of the
	 * cursor, reading the batches after the first one with getMore.
	 */
	protected List<JsonNode> readCursor(String database, String collection, byte[] command) throws Exception
	{
		if (Strings.isNullOrEmpty(database))
			throw ErrorMessages3.formatError("executeQuery", "The Database can't be empty.");
		CursorBatchReader reader = new CursorBatchReader(connection, database, collection);
		reader.command = command;
		return reader.readDocuments();
	}

	/**
	 * Runs a query on the collection (OP_QUERY, the next batches with OP_GET_MORE through
	 * BlockCursor) and returns every document it finds: the query document (the filter, or
	 * {$query, $orderby}), the fields to return (empty for all), the documents to skip and the
	 * most to return (0 for all).
	 */
	protected List<JsonNode> readQuery(String database, String collection, BsonWriter query, byte[] fields, int skip,
			int limit) throws Exception
	{
		if (Strings.isNullOrEmpty(database))
			throw ErrorMessages3.formatError("executeQuery", "The Database can't be empty.");
		RequestMessage request = new RequestMessage(database, collection, settings.slaveOk);
		request.noCursorTimeout = settings.noCursorTimeout;
		request.queryDocument = query;
		request.fieldSelector = fields == null ? new byte[0] : fields;
		request.numberToSkip = Math.max(0, skip);
		request.numberToReturn = Math.max(0, limit);

		// each reply document is kept whole as the one value of its row
		StageFactory documentsOnly = new StageFactory()
		{
			@Override
			QueryPlan createPlan(QueryInfo rows)
			{
				return new QueryPlan(rows)
				{
					@Override
					protected void onDocument(JsonNode document)
					{
						rowSink.addRow(new Object[] { document });
					}
				};
			}
		};
		List<JsonNode> documents = new ArrayList<JsonNode>();
		BlockCursor cursor = new BlockCursor(connection, request, documentsOnly);
		try
		{
			while (cursor.next())
				documents.add((JsonNode) cursor.getColumnValue(0));
		}
		finally
		{
			cursor.close();
		}
		return documents;
	}

	/**
	 * A BSON writer that fails on the first encoding error.
	 */
	protected static BsonWriter newWriter()
	{
		return new BsonWriter(new ErrorListener()
		{
			@Override
			public void onError(int code, String description)
			{
				throw new IllegalArgumentException(description);
			}
		});
	}

	//////////////////////////////////////////////////////////////////////////
	// Documents to rows
	//////////////////////////////////////////////////////////////////////////

	/**
	 * One row: the document it was read from and the values of the columns, converted to the
	 * columns' types. Expressions read it by column name; a name that is no column is looked up
	 * as a path in the document.
	 */
	protected final class Record implements ValueLookup
	{
		final JsonNode document;
		final Object[] values;
		final Map<String, Integer> names;

		Record(JsonNode document, Object[] values, Map<String, Integer> names)
		{
			this.document = document;
			this.values = values;
			this.names = names;
		}

		Object get(String name)
		{
			Integer index = names.get(name.toLowerCase(Locale.ROOT));
			if (index != null)
				return values[index];
			if (document == null)
				return null;
			return nodeValue(NodeResolver.resolve(document, toNodePath(name, settings.periodsSeparator)));
		}

		@Override
		public String lookup(String name)
		{
			return name == null ? null : text(get(name));
		}

		/**
		 * The value as read (converted to its column's type), for the evaluation of expressions.
		 */
		@Override
		public Object lookupValue(String name)
		{
			return name == null ? null : get(name);
		}

		@Override
		public String[] getValues()
		{
			String[] texts = new String[values.length];
			for (int i = 0; i < values.length; i++)
				texts[i] = text(values[i]);
			return texts;
		}
	}

	private static String text(Object value)
	{
		return value == null ? null : String.valueOf(value);
	}

	/**
	 * The lower-cased column names with their positions.
	 */
	protected static Map<String, Integer> nameIndex(ColumnDefinition[] columns)
	{
		Map<String, Integer> names = new HashMap<String, Integer>();
		for (int i = 0; i < columns.length; i++)
		{
			String name = columns[i].getColumnName();
			if (name != null && !names.containsKey(name.toLowerCase(Locale.ROOT)))
				names.put(name.toLowerCase(Locale.ROOT), i);
		}
		return names;
	}

	/**
	 * Reads the columns out of each document: column i from paths[i].
	 */
	protected List<Record> toRecords(List<JsonNode> documents, ColumnDefinition[] columns, String[] paths)
	{
		Map<String, Integer> names = nameIndex(columns);
		List<Record> records = new ArrayList<Record>(documents.size());
		for (JsonNode document : documents)
		{
			Object[] values = new Object[columns.length];
			for (int i = 0; i < columns.length; i++)
			{
				JsonNode node = paths[i] == null ? null : NodeResolver.resolve(document, paths[i]);
				values[i] = convert(nodeValue(node), columns[i].getDataType());
			}
			records.add(new Record(document, values, names));
		}
		return records;
	}

	/**
	 * The document paths of the columns of a collection.
	 */
	protected String[] pathsOf(ColumnDefinition[] columns)
	{
		String[] paths = new String[columns.length];
		for (int i = 0; i < columns.length; i++)
			paths[i] = pathOf(columns[i]);
		return paths;
	}

	/**
	 * The document path of a column: its BSON path attribute, else its name, whose parts are
	 * joined by the PeriodsSeparator.
	 */
	protected String pathOf(ColumnDefinition column)
	{
		String path = column.getAttribute(BaseSchemaLoader.BSONPATH_KEY);
		if (Strings.isNullOrEmpty(path))
			path = column.getColumnName();
		return toNodePath(path, settings.periodsSeparator);
	}

	/**
	 * Turns a column name whose parts are joined by the separator (a backslash escapes it) into a
	 * dotted path as NodeResolver reads it.
	 */
	protected static String toNodePath(String name, String separator)
	{
		if (name == null || Strings.isNullOrEmpty(separator) || ".".equals(separator))
			return name;
		char sep = separator.charAt(0);
		StringBuilder path = new StringBuilder();
		for (int i = 0; i < name.length(); i++)
		{
			char ch = name.charAt(i);
			if (ch == '\\' && i + 1 < name.length())
			{
				char next = name.charAt(++i);
				if (next == '.' || next == '\\')
					path.append('\\');
				path.append(next);
			}
			else if (ch == sep)
				path.append('.');
			else if (ch == '.')
				path.append("\\.");
			else
				path.append(ch);
		}
		return path.toString();
	}

	/**
	 * The value of a node: documents and arrays as extended JSON text, other values as decoded.
	 */
	protected Object nodeValue(JsonNode node)
	{
		if (node == null)
			return null;
		if (node.type == 3 || node.type == 4)
		{
			if (jsonWriter == null)
				jsonWriter = new ExtendedJsonWriter(settings.strictMode, settings.serializeDateTimeAsUnixTs);
			jsonWriter.write(node);
			return jsonWriter.getResult();
		}
		if (node.type == 10 || node.type == 6)
			return null;
		return node.value;
	}

	/**
	 * Converts a decoded value to the Java type of a java.sql.Types column type; a value of
	 * another kind (a field whose type differs from one document to the next) stays as it is.
	 */
	protected Object convert(Object value, int sqlType)
	{
		if (value == null)
			return null;
		if (converter == null)
		{
			if (context instanceof BaseConnection)
				converter = new SyncLock(((BaseConnection) context).getTableMetadata());
			else
				converter = new SyncLock(TypeConverter.defaultInstance);
		}
		try
		{
			if ((sqlType == Types.TIMESTAMP) && !(value instanceof Long))
				return value;
			// a date column (a schema file may type a field so) reads a BSON date as a date/time
			if (sqlType == Types.DATE && value instanceof Long)
				return Utils.convertValue(converter, Types.TIMESTAMP, Types.TIMESTAMP, value);
			if (sqlType == Types.VARCHAR && !(value instanceof String))
				return String.valueOf(value);
			return Utils.convertValue(converter, sqlType, sqlType, value);
		}
		catch (Exception e)
		{
			return value;
		}
	}

	/**
	 * Columns for documents whose shape is not known beforehand (a shell command's result): every
	 * field in the order first met, nested documents flattened when FlattenObjects is set, each
	 * typed by the first value that is not null.
	 */
	protected ColumnDefinition[] columnsOf(List<JsonNode> documents)
	{
		LinkedHashMap<String, Integer> fields = new LinkedHashMap<String, Integer>();
		for (JsonNode document : documents)
		{
			for (int i = 0; i < document.size(); i++)
				collectField(fields, document.get(i), null);
		}
		ColumnDefinition[] columns = new ColumnDefinition[fields.size()];
		int i = 0;
		for (Map.Entry<String, Integer> field : fields.entrySet())
		{
			int type = BaseSchemaLoader.toJdbcType(field.getValue());
			columns[i++] = new ColumnDefinition(field.getKey(), type, sizeOf(type));
		}
		return columns;
	}

	private void collectField(LinkedHashMap<String, Integer> fields, JsonNode node, String prefix)
	{
		String name = BaseSchemaLoader.escapeSeparator(node.name, settings.periodsSeparator);
		if (prefix != null)
			name = prefix + settings.periodsSeparator + name;
		if (node.type == 3 && settings.flattenObjects && node.size() > 0)
		{
			for (int i = 0; i < node.size(); i++)
				collectField(fields, node.get(i), name);
			return;
		}
		Integer known = fields.get(name);
		if (known == null || known == 10)
			fields.put(name, node.type);
	}

	protected static int sizeOf(int sqlType)
	{
		switch (sqlType)
		{
			case Types.INTEGER: return 10;
			case Types.BIGINT: return 19;
			case Types.DOUBLE: return 15;
			case Types.DECIMAL: return 34;
			case Types.BOOLEAN: return 1;
			case Types.TIMESTAMP: return 23;
			default: return 2000;
		}
	}

	/**
	 * Rows of the given columns, one per record, cut at MaxRows.
	 */
	protected CacheResult toResult(ColumnDefinition[] columns, List<Record> records, int maxRows)
	{
		List<Object[]> rows = new ArrayList<Object[]>();
		for (Record r : records)
		{
			if (maxRows > 0 && rows.size() >= maxRows)
				break;
			rows.add(r.values);
		}
		return new RowListResult(columns, rows);
	}

	//////////////////////////////////////////////////////////////////////////
	// The parts of a SELECT done by the driver
	//////////////////////////////////////////////////////////////////////////

	/**
	 * The conditions of a WHERE joined by AND, each on its own.
	 */
	protected static List<Expression> conjuncts(Expression where)
	{
		List<Expression> parts = new ArrayList<Expression>();
		addConjuncts(where, parts);
		return parts;
	}

	private static void addConjuncts(Expression e, List<Expression> parts)
	{
		if (e == null)
			return;
		if (e instanceof LogicalExpression && ((LogicalExpression) e).getOperator() == LogicalOperator.And)
		{
			addConjuncts(((LogicalExpression) e).getLeft(), parts);
			addConjuncts(((LogicalExpression) e).getRight(), parts);
		}
		else
			parts.add(e);
	}

	/**
	 * Whether the expression or one below it is among the items.
	 */
	protected static boolean containsAny(Expression e, List<Object> items)
	{
		if (e == null || items == null || items.isEmpty())
			return false;
		for (Object item : items)
		{
			if (item == e)
				return true;
		}
		for (Expression child : e.getChildren())
		{
			if (containsAny(child, items))
				return true;
		}
		return false;
	}

	protected static boolean isAggregateQuery(ObjectRefStatement select)
	{
		if (select.getGroupByList() != null && select.getGroupByList().size() > 0)
			return true;
		for (Expression e : select.getSelectList())
		{
			if (hasAggregate(e))
				return true;
		}
		return false;
	}

	private static boolean hasAggregate(Expression e)
	{
		if (e instanceof FunctionCall && ((FunctionCall) e).isAggregate())
			return true;
		for (Expression child : e.getChildren())
		{
			if (hasAggregate(child))
				return true;
		}
		return false;
	}

	/**
	 * Applies to the rows what the server did not do, in SQL order: the rest of the WHERE, the
	 * grouping, ORDER BY, the select list, DISTINCT, OFFSET/LIMIT and finally MaxRows.
	 */
	protected CacheResult finish(ObjectRefStatement select, ColumnDefinition[] columns, List<Record> records,
			List<Expression> localWhere, boolean sortLocally, boolean pageLocally, int maxRows) throws Exception
	{
		List<Record> rows = records;
		if (localWhere != null && !localWhere.isEmpty())
		{
			rows = new ArrayList<Record>();
			for (Record r : records)
			{
				if (matches(localWhere, r))
					rows.add(r);
			}
		}

		ColumnDefinition[] outColumns;
		List<Object[]> out;
		if (isAggregateQuery(select))
		{
			outColumns = aggregateColumns(select, columns);
			out = aggregate(select, rows);
			if (select.getSortKeys() != null && select.getSortKeys().size() > 0)
				sortOutput(select, outColumns, out);
		}
		else
		{
			if (sortLocally && select.getSortKeys() != null && select.getSortKeys().size() > 0)
				sortRecords(select.getSortKeys(), rows);
			outColumns = projectColumns(select, columns);
			out = new ArrayList<Object[]>(rows.size());
			for (Record r : rows)
				out.add(project(select, columns, r));
		}

		if (select.isDistinct())
			out = distinct(out);

		boolean page = pageLocally || isAggregateQuery(select) || select.isDistinct();
		int skip = page ? Math.max(0, select.getSkip()) : 0;
		int limit = page ? select.getLimit() : -1;
		if (maxRows > 0 && (limit < 0 || maxRows < limit))
			limit = maxRows;
		List<Object[]> page1 = new ArrayList<Object[]>();
		for (int i = skip; i < out.size(); i++)
		{
			if (limit >= 0 && page1.size() >= limit)
				break;
			page1.add(out.get(i));
		}
		return new RowListResult(outColumns, page1);
	}

	protected static boolean matches(List<Expression> conditions, ValueLookup row) throws Exception
	{
		for (Expression condition : conditions)
		{
			Boolean b = condition.evaluate(row).asBoolean();
			if (b == null || !b)
				return false;
		}
		return true;
	}

	private static final Comparator<TypedValue> VALUE_ORDER = new Comparator<TypedValue>()
	{
		// nulls sort first, as the server sorts them; other values as the comparisons order them
		@Override
		public int compare(TypedValue a, TypedValue b)
		{
			boolean an = a == null || a.isNull() || a.isUnresolved();
			boolean bn = b == null || b.isNull() || b.isUnresolved();
			if (an || bn)
				return an == bn ? 0 : (an ? -1 : 1);
			try
			{
				return Comparison.order(a, b);
			}
			catch (Exception e)
			{
				return a.compareTo(b);
			}
		}
	};

	private void sortRecords(final ExpressionList<SortKey> keys, List<Record> rows) throws Exception
	{
		final Map<Record, TypedValue[]> sortValues = new HashMap<Record, TypedValue[]>();
		for (Record r : rows)
		{
			TypedValue[] values = new TypedValue[keys.size()];
			for (int k = 0; k < keys.size(); k++)
				values[k] = keys.get(k).getExpression().evaluate(r);
			sortValues.put(r, values);
		}
		Collections.sort(rows, new Comparator<Record>()
		{
			@Override
			public int compare(Record a, Record b)
			{
				TypedValue[] va = sortValues.get(a);
				TypedValue[] vb = sortValues.get(b);
				for (int k = 0; k < va.length; k++)
				{
					int c = VALUE_ORDER.compare(va[k], vb[k]);
					if (c != 0)
						return keys.get(k).isDescending() ? -c : c;
				}
				return 0;
			}
		});
	}

	/**
	 * The name a select item gets as a result column: the label the result set reads it by.
	 */
	protected static String labelOf(Expression e)
	{
		return SelectElement.of(e).getLabel();
	}

	private static int indexOf(ColumnDefinition[] columns, String name)
	{
		if (name == null)
			return -1;
		for (int i = 0; i < columns.length; i++)
		{
			if (name.equalsIgnoreCase(columns[i].getColumnName()))
				return i;
		}
		return -1;
	}

	private static ColumnDefinition renamed(ColumnDefinition c, String name)
	{
		if (name == null || name.equals(c.getColumnName()))
			return c;
		return ColumnDefinition.copyWith(c, c.getOrdinal(), c.getCatalog(), c.getSchema(), c.getTableName(),
				c.getBaseTableName(), name, c.getBaseColumnName(), c.getTypeName(), c.getDataType(),
				c.getColumnSize(), c.getPrecision(), c.getScale(), c.isAutoIncrement(), c.isReadOnly(),
				c.isHidden(), c.isNullable(), c.isUnique(), c.isPrimaryKey(), c.isForeignKey(),
				c.getDescription(), c.getReference());
	}

	/**
	 * The result columns of a select list without aggregates: all columns for *, the collection's
	 * column for a column name, and a computed column for any other expression.
	 */
	protected static ColumnDefinition[] projectColumns(ObjectRefStatement select, ColumnDefinition[] columns)
	{
		List<ColumnDefinition> out = new ArrayList<ColumnDefinition>();
		for (Expression e : select.getSelectList())
		{
			if (e instanceof WildcardExpression)
			{
				Collections.addAll(out, columns);
				continue;
			}
			String label = labelOf(e);
			int index = e instanceof ColumnReference ? indexOf(columns, ((ColumnReference) e).getColumnName()) : -1;
			if (index >= 0)
				out.add(renamed(columns[index], label));
			else
			{
				int type = e instanceof ColumnReference || e.getResultType() == Types.OTHER ? Types.VARCHAR : e.getResultType();
				out.add(new ColumnDefinition(label, type, sizeOf(type)));
			}
		}
		return out.toArray(new ColumnDefinition[0]);
	}

	private Object[] project(ObjectRefStatement select, ColumnDefinition[] columns, Record r) throws Exception
	{
		List<Object> values = new ArrayList<Object>();
		for (Expression e : select.getSelectList())
		{
			if (e instanceof WildcardExpression)
			{
				Collections.addAll(values, r.values);
				continue;
			}
			if (e instanceof ColumnReference)
			{
				values.add(r.get(((ColumnReference) e).getColumnName()));
				continue;
			}
			values.add(valueOf(e.evaluate(r)));
		}
		return values.toArray();
	}

	private static Object valueOf(TypedValue v)
	{
		return v == null || v.isNull() || v.isUnresolved() ? null : v.getValue();
	}

	private static List<Object[]> distinct(List<Object[]> rows)
	{
		List<Object[]> out = new ArrayList<Object[]>();
		HashSet<List<Object>> seen = new HashSet<List<Object>>();
		for (Object[] row : rows)
		{
			List<Object> key = new ArrayList<Object>();
			for (Object v : row)
				key.add(v == null ? null : String.valueOf(v));
			if (seen.add(key))
				out.add(row);
		}
		return out;
	}

	//////////////////////////////////////////////////////////////////////////
	// Grouping and aggregates
	//////////////////////////////////////////////////////////////////////////

	private ColumnDefinition[] aggregateColumns(ObjectRefStatement select, ColumnDefinition[] columns) throws Exception
	{
		List<ColumnDefinition> out = new ArrayList<ColumnDefinition>();
		for (Expression e : select.getSelectList())
		{
			String label = labelOf(e);
			if (e instanceof FunctionCall && ((FunctionCall) e).isAggregate())
			{
				String name = ((FunctionCall) e).getName().toUpperCase(Locale.ROOT);
				int type;
				if ("COUNT".equals(name))
					type = Types.BIGINT;
				else if ("MIN".equals(name) || "MAX".equals(name))
				{
					Expression arg = argumentOf((FunctionCall) e);
					int index = arg instanceof ColumnReference ? indexOf(columns, ((ColumnReference) arg).getColumnName()) : -1;
					type = index >= 0 ? columns[index].getDataType() : Types.VARCHAR;
				}
				else
					type = Types.DOUBLE;
				out.add(new ColumnDefinition(label, type, sizeOf(type)));
			}
			else if (e instanceof WildcardExpression)
				throw ErrorMessages3.formatError("executeQuery", "'*' can't be selected with GROUP BY or aggregate functions.");
			else if (e instanceof ColumnReference && indexOf(columns, ((ColumnReference) e).getColumnName()) >= 0)
				out.add(renamed(columns[indexOf(columns, ((ColumnReference) e).getColumnName())], label));
			else
			{
				int type = e.getResultType() == Types.OTHER ? Types.VARCHAR : e.getResultType();
				out.add(new ColumnDefinition(label, type, sizeOf(type)));
			}
		}
		return out.toArray(new ColumnDefinition[0]);
	}

	private static Expression argumentOf(FunctionCall f)
	{
		return f.getArguments().size() > 0 ? f.getArguments().get(0) : null;
	}

	/**
	 * One output row per group of rows with equal GROUP BY values (one group of all rows when there
	 * is no GROUP BY, even when there is no row).
	 */
	private List<Object[]> aggregate(ObjectRefStatement select, List<Record> rows) throws Exception
	{
		ExpressionList<Expression> groupBy = select.getGroupByList();
		LinkedHashMap<List<String>, List<Record>> groups = new LinkedHashMap<List<String>, List<Record>>();
		for (Record r : rows)
		{
			List<String> key = new ArrayList<String>();
			if (groupBy != null)
			{
				for (Expression g : groupBy)
					key.add(g.evaluate(r).asString(null));
			}
			List<Record> group = groups.get(key);
			if (group == null)
				groups.put(key, group = new ArrayList<Record>());
			group.add(r);
		}
		if (groups.isEmpty() && (groupBy == null || groupBy.size() == 0))
			groups.put(new ArrayList<String>(), new ArrayList<Record>());

		List<Object[]> out = new ArrayList<Object[]>();
		for (List<Record> group : groups.values())
		{
			if (select.getHaving() != null && !having(select.getHaving(), group))
				continue;
			List<Object> values = new ArrayList<Object>();
			for (Expression e : select.getSelectList())
			{
				if (e instanceof FunctionCall && ((FunctionCall) e).isAggregate())
					values.add(compute((FunctionCall) e, group));
				else if (group.isEmpty())
					values.add(null);
				else if (e instanceof ColumnReference)
					values.add(group.get(0).get(((ColumnReference) e).getColumnName()));
				else
					values.add(valueOf(e.evaluate(group.get(0))));
			}
			out.add(values.toArray());
		}
		return out;
	}

	/**
	 * Whether the group passes the HAVING condition: its aggregate calls take their values on the
	 * group, its columns those of the group's first row.
	 */
	private boolean having(Expression condition, final List<Record> group) throws Exception
	{
		Expression computed = new ExpressionVisitor()
		{
			@Override
			protected Expression visitExpression(Expression e) throws Exception
			{
				if (e instanceof FunctionCall && ((FunctionCall) e).isAggregate())
					return new Literal(TypedValue.of(compute((FunctionCall) e, group)));
				return super.visitExpression(e);
			}
		}.visitExpression(condition);
		Record row = group.isEmpty() ? new Record(null, new Object[0], nameIndex(new ColumnDefinition[0])) : group.get(0);
		Boolean b = computed.evaluate(row).asBoolean();
		return b != null && b;
	}

	private Object compute(FunctionCall f, List<Record> group) throws Exception
	{
		String name = f.getName().toUpperCase(Locale.ROOT);
		Expression arg = argumentOf(f);
		boolean all = arg == null || arg instanceof WildcardExpression;
		List<TypedValue> values = new ArrayList<TypedValue>();
		HashSet<String> seen = new HashSet<String>();
		for (Record r : group)
		{
			if (all)
			{
				values.add(TypedValue.TRUE);
				continue;
			}
			TypedValue v = arg instanceof ColumnReference
					? TypedValue.of(r.get(((ColumnReference) arg).getColumnName()))
					: arg.evaluate(r);
			if (v == null || v.isNull() || v.isUnresolved())
				continue;
			if (f.isDistinct() && !seen.add(v.asString("")))
				continue;
			values.add(v);
		}

		if ("COUNT".equals(name))
			return Long.valueOf(values.size());
		if (values.isEmpty())
			return null;
		if ("MIN".equals(name) || "MAX".equals(name))
		{
			TypedValue best = values.get(0);
			for (TypedValue v : values)
			{
				int c = v.compareTo(best);
				if ("MIN".equals(name) ? c < 0 : c > 0)
					best = v;
			}
			return best.getValue();
		}
		if ("MEDIAN".equals(name))
			return median(f, values);
		double sum = 0;
		for (TypedValue v : values)
		{
			if (v.asNumber() == null)
				throw ErrorMessages3.formatError("executeQuery", "The value '{0}' of {1} is not a number.", v.asString(""), f.toSql());
			sum += v.asNumber().doubleValue();
		}
		if ("SUM".equals(name))
			return Double.valueOf(sum);
		return Double.valueOf(sum / values.size());
	}

	/**
	 * The median of the values (Median): a DECIMAL when a value is one, else a DOUBLE.
	 */
	private static Object median(FunctionCall f, List<TypedValue> values) throws Exception
	{
		List<SqlValue> numbers = new ArrayList<SqlValue>();
		boolean decimal = false;
		for (TypedValue v : values)
		{
			Object n = v.getValue() instanceof Number ? v.getValue() : v.asNumber();
			if (n == null)
				throw ErrorMessages3.formatError("executeQuery", "The value '{0}' of {1} is not a number.", v.asString(""), f.toSql());
			decimal |= n instanceof java.math.BigDecimal;
			numbers.add(new NumberValue(n));
		}
		return new Median().percentile(numbers, decimal ? Types.DECIMAL : Types.DOUBLE).getValue();
	}

	/**
	 * Sorts grouped rows by the ORDER BY keys, each of which must name a result column (by its
	 * name or alias, or as the same expression as a select item).
	 */
	private static void sortOutput(ObjectRefStatement select, ColumnDefinition[] columns, List<Object[]> rows) throws Exception
	{
		final ExpressionList<SortKey> keys = select.getSortKeys();
		final int[] positions = new int[keys.size()];
		for (int k = 0; k < keys.size(); k++)
		{
			Expression key = keys.get(k).getExpression();
			int position = -1;
			int i = 0;
			for (Expression item : select.getSelectList())
			{
				if (item.toSql().equalsIgnoreCase(key.toSql()) || labelOf(item).equalsIgnoreCase(labelOf(key)))
				{
					position = i;
					break;
				}
				i++;
			}
			if (position < 0)
				throw ErrorMessages3.formatError("executeQuery", "The ORDER BY item {0} must be in the select list of a grouped query.", key.toSql());
			positions[k] = position;
		}
		Collections.sort(rows, new Comparator<Object[]>()
		{
			@Override
			public int compare(Object[] a, Object[] b)
			{
				for (int k = 0; k < positions.length; k++)
				{
					TypedValue va = a[positions[k]] == null ? null : TypedValue.of(a[positions[k]]);
					TypedValue vb = b[positions[k]] == null ? null : TypedValue.of(b[positions[k]]);
					int c = VALUE_ORDER.compare(va, vb);
					if (c != 0)
						return keys.get(k).isDescending() ? -c : c;
				}
				return 0;
			}
		});
	}
}
