package TaldaDex;

import java.util.List;

/**
 * Encodes a ProcedureStatement as the BSON documents of a MongoDB find: the filter (its WHERE
 * clause, and an {$exists: true} test for each extra condition column), the projection (its
 * projection or select list; none when it selects everything) and the find command
 * {find, filter, projection, skip, limit}. Value types come from the collection's columns when a
 * connection context is given, else from the literals.
 */
class QueryGenerator
{
	protected final ConnectionContext context;
	protected final ConnectionSettings settings;
	protected final StringBuilder log;
	protected ProcedureStatement statement;

	public QueryGenerator(ConnectionContext context, ConnectionSettings settings, StringBuilder log)
	{
		this.context = context;
		this.settings = settings;
		this.log = log;
	}

	public void generate(ProcedureStatement statement)
	{
		this.statement = statement;
	}

	/**
	 * A generator of the filters on one table (the paths and types of its columns).
	 */
	static QueryGenerator forTable(ConnectionContext context, ConnectionSettings settings, QueryDefinition from)
	{
		ProcedureStatement table = new ProcedureStatement(null);
		table.setFrom(from);
		QueryGenerator generator = new QueryGenerator(context, settings, new StringBuilder());
		generator.generate(table);
		return generator;
	}

	public byte[] getFilter() throws Exception
	{
		BsonWriter writer = new BsonWriter(null);
		writer.startDocument();
		writeFilter(writer);
		writer.endDocument();
		return writer.toByteArray();
	}

	/**
	 * The field selector; empty (no selector, every field) when no column is named.
	 */
	public byte[] getProjection() throws Exception
	{
		if (!hasProjection())
			return new byte[0];
		BsonWriter writer = new BsonWriter(null);
		writer.startDocument();
		writeProjection(writer);
		writer.endDocument();
		return writer.toByteArray();
	}

	/**
	 * {find: collection, filter, projection, skip, limit}, skip and limit only when set.
	 */
	public byte[] getFindCommand() throws Exception
	{
		BsonWriter writer = new BsonWriter(null);
		writer.startDocument();
		writer.startElement("find", 2);
		writer.setValue(collectionName());
		writer.endElement();
		writer.startElement("filter", 3);
		writeFilter(writer);
		writer.endElement();
		if (hasProjection())
		{
			writer.startElement("projection", 3);
			writeProjection(writer);
			writer.endElement();
		}
		if (statement.getSkip() > 0)
		{
			writer.startElement("skip", 16);
			writer.setValue(Integer.valueOf(statement.getSkip()));
			writer.endElement();
		}
		if (statement.getLimit() >= 0)
		{
			writer.startElement("limit", 16);
			writer.setValue(Integer.valueOf(statement.getLimit()));
			writer.endElement();
		}
		writer.endDocument();
		return writer.toByteArray();
	}

	protected String collectionName()
	{
		QueryDefinition from = statement.getFrom();
		return from == null ? null : from.getCollection();
	}

	protected void writeFilter(BsonWriter writer) throws Exception
	{
		if (statement.getWhere() != null)
			writePredicate(writer, statement.getWhere());
		ObjectList<ColumnExpression> conditions = statement.getConditions();
		if (conditions != null)
		{
			for (int i = 0; i < conditions.size(); i++)
			{
				writer.startElement(pathOf(columnName(conditions.get(i))), 3);
				writer.startElement("$exists", 8);
				writer.setValue(Boolean.TRUE);
				writer.endElement();
				writer.endElement();
			}
		}
	}

	private boolean hasProjection()
	{
		ItemList<Expression> columns = statement.getProjection();
		if (columns == null || columns.size() == 0)
			return false;
		for (int i = 0; i < columns.size(); i++)
		{
			Expression column = columns.get(i);
			if (column instanceof WildcardExpression)
				return false;
		}
		return true;
	}

	private void writeProjection(BsonWriter writer)
	{
		ItemList<Expression> columns = statement.getProjection();
		for (int i = 0; i < columns.size(); i++)
		{
			String name = columnName(columns.get(i));
			if (name == null || name.length() == 0)
				continue;
			writer.startElement(name, 16);
			writer.setValue(Integer.valueOf(1));
			writer.endElement();
		}
	}

	private static String columnName(Expression expression)
	{
		return expression.getColumnName() != null ? expression.getColumnName() : expression.getName();
	}

	/**
	 * Writes one condition into the current document: comparisons of a column with values, AND,
	 * OR and NOT of conditions, and BETWEEN.
	 */
	protected void writePredicate(BsonWriter writer, Expression condition) throws Exception
	{
		if (writeLogical(writer, condition, this::writePredicate))
			return;
		if (condition instanceof BetweenExpression)
		{
			BetweenExpression between = (BetweenExpression) condition;
			String name = columnName(between.getLeft());
			String path = pathOf(name);
			ComparisonOperator lowOp = between.isNegated() ? ComparisonOperator.SMALLER : ComparisonOperator.BIGGER_EQUAL;
			ComparisonOperator highOp = between.isNegated() ? ComparisonOperator.BIGGER : ComparisonOperator.SMALLER_EQUAL;
			writer.startElement(between.isNegated() ? "$or" : "$and", 4);
			writer.startElement("0", 3);
			MongoQueryUtil.writeComparison(path, lowOp, between.getLow(), typeOf(name, between.getLow()), writer);
			writer.endElement();
			writer.startElement("1", 3);
			MongoQueryUtil.writeComparison(path, highOp, between.getHigh(), typeOf(name, between.getHigh()), writer);
			writer.endElement();
			writer.endElement();
		}
		else if (condition instanceof Comparison)
			writeComparison(writer, (Comparison) condition);
		else
			throw ErrorMessages3.formatError("writeFilter", "The condition '{0}' cannot be sent to the server.",
					new Object[] { condition.toSql() });
	}

	/**
	 * Whether the condition can be written as a filter document.
	 */
	boolean canWrite(Expression condition)
	{
		try
		{
			BsonWriter scratch = QueryExecutor.newWriter();
			scratch.startDocument();
			writePredicate(scratch, condition);
			scratch.endDocument();
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	/**
	 * Writes the conditions joined by AND into the current document: one as it is, more as
	 * {$and: [...]}.
	 */
	void writeAll(BsonWriter writer, List<Expression> conditions) throws Exception
	{
		if (conditions.size() == 1)
			writePredicate(writer, conditions.get(0));
		else if (conditions.size() > 1)
		{
			writer.startElement("$and", 4);
			for (int i = 0; i < conditions.size(); i++)
				writeItem(writer, i, conditions.get(i), this::writePredicate);
			writer.endElement();
		}
	}

	/**
	 * Writes one condition into the current document.
	 */
	interface ConditionWriter
	{
		void write(BsonWriter writer, Expression condition) throws Exception;
	}

	/**
	 * Writes AND and OR of conditions ({$and or $or: [...]}) and NOT ({$nor: [...]}), each operand
	 * through part; false, with nothing written, when the condition is none of these.
	 */
	static boolean writeLogical(BsonWriter writer, Expression condition, ConditionWriter part) throws Exception
	{
		if (condition instanceof LogicalExpression)
		{
			LogicalExpression logical = (LogicalExpression) condition;
			writer.startElement(MongoQueryUtil.logicalOperatorName(logical.getOperator()), 4);
			writeItem(writer, 0, logical.getLeft(), part);
			writeItem(writer, 1, logical.getRight(), part);
			writer.endElement();
			return true;
		}
		if (condition instanceof NotExpression)
		{
			writer.startElement("$nor", 4);
			writeItem(writer, 0, ((NotExpression) condition).getOperand(), part);
			writer.endElement();
			return true;
		}
		return false;
	}

	private static void writeItem(BsonWriter writer, int index, Expression condition, ConditionWriter part) throws Exception
	{
		writer.startElement(index + "", 3);
		part.write(writer, condition);
		writer.endElement();
	}

	private void writeComparison(BsonWriter writer, Comparison comparison) throws Exception
	{
		Expression column = comparison.getLeft();
		Expression value = comparison.getRight();
		ComparisonOperator operator = comparison.getOperator();
		if (!(column instanceof ColumnReference) && value instanceof ColumnReference)
		{
			// value op column: turn it around
			column = comparison.getRight();
			value = comparison.getLeft();
			operator = mirror(operator);
		}
		if (!(column instanceof ColumnReference))
			throw ErrorMessages3.formatError("writeFilter", "The condition '{0}' cannot be sent to the server.",
					new Object[] { comparison.toSql() });

		String name = columnName(column);
		if (operator == ComparisonOperator.IS_NOT)
		{
			writer.startElement(pathOf(name), 3);
			writer.startElement("$ne", 10);
			writer.endElement();
			writer.endElement();
			return;
		}
		MongoQueryUtil.writeComparison(pathOf(name), operator, value, typeOf(name, value), writer);
	}

	private static ComparisonOperator mirror(ComparisonOperator operator)
	{
		switch (operator)
		{
			case BIGGER: return ComparisonOperator.SMALLER;
			case BIGGER_EQUAL: return ComparisonOperator.SMALLER_EQUAL;
			case SMALLER: return ComparisonOperator.BIGGER;
			case SMALLER_EQUAL: return ComparisonOperator.BIGGER_EQUAL;
			default: return operator;
		}
	}

	/**
	 * The document path of a column: the BSON path the collection's schema gives it, else its name.
	 */
	private String pathOf(String column)
	{
		QueryDefinition from = statement.getFrom();
		if (context == null || from == null)
			return column;
		try
		{
			String database = from.getDatabase() != null ? from.getDatabase() : settings.database;
			ColumnDefinition definition = CollectionSchema.load(context, null, database, from.getCollection()).getColumn(column);
			String path = definition == null ? null : definition.getAttribute(BaseSchemaLoader.BSONPATH_KEY);
			return Strings.isNullOrEmpty(path) ? column : path;
		}
		catch (Exception e)
		{
			return column;
		}
	}

	/**
	 * The BSON type a value is written with: the column's type in the collection when it is known,
	 * else the literal's own type.
	 */
	private int typeOf(String column, Expression value) throws Exception
	{
		Expression sample = value;
		if (value instanceof ExpressionList && ((ExpressionList<?>) value).size() > 0)
			sample = (Expression) ((ExpressionList<?>) value).get(0);
		TypedValue literal = sample.evaluate();
		int sqlType = literal == null ? java.sql.Types.VARCHAR : literal.getSqlType();
		QueryDefinition from = statement.getFrom();
		if (context != null && from != null)
		{
			String database = from.getDatabase() != null ? from.getDatabase() : settings.database;
			return MongoQueryUtil.resolveColumnType(context, database, from.getCollection(), column, sqlType);
		}
		return BaseSchemaLoader.toMetaType(sqlType);
	}
}
