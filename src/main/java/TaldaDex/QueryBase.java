package TaldaDex;

import java.sql.Types;

/**
 * Base of the encoders that turn a SELECT into a command document (toBytes): encode reads the
 * parts of the statement the command is written from (the collection, WHERE, the select list,
 * GROUP BY, HAVING, ORDER BY, LIMIT/OFFSET and the MaxRows property), and the write methods put a
 * condition, a read preference or sort fields into the document. BSON encoding errors are
 * collected in the log.
 */
abstract class QueryBase implements ErrorListener
{
	protected final ConnectionContext context;
	protected final ConnectionSettings settings;
	protected final StringBuilder log;
	/**
	 * The collection the statement reads.
	 */
	protected QueryDefinition collectionName;
	/**
	 * The WHERE condition, or null.
	 */
	protected Expression matchCondition;
	/**
	 * The HAVING condition, or null.
	 */
	protected Expression postGroupMatch;
	/**
	 * SELECT DISTINCT: the rows are grouped on every selected column.
	 */
	protected boolean groupAll;
	/**
	 * The select list; an aggregate stands in it as an AggregateFunction.
	 */
	protected ColumnList<ExpressionNode> groupColumns;
	/**
	 * The GROUP BY list (empty when there is none).
	 */
	protected ColumnList<Expression> selectItems;
	protected ColumnList<SortKey> sortKeys;
	/**
	 * The rows to return counted from the first row (OFFSET included), or -1 for all.
	 */
	protected int limit = -1;
	/**
	 * The rows to skip, or -1.
	 */
	protected int skip = -1;
	/**
	 * The field selector sent with the command (empty: none).
	 */
	protected byte[] rawBytes = new byte[0];
	private QueryGenerator generator;

	protected QueryBase(ConnectionContext context, ConnectionSettings settings, StringBuilder log)
	{
		this.context = context;
		this.settings = settings;
		this.log = log;
	}

	/**
	 * Takes the parts of the statement the command is written from.
	 */
	public void encode(ObjectRefStatement statement)
	{
		this.collectionName = statement.getFrom();
		this.matchCondition = statement.getWhere();
		this.postGroupMatch = statement.getHaving();
		this.groupAll = statement.isDistinct();

		this.groupColumns = new ColumnList<ExpressionNode>();
		for (Expression item : statement.getSelectList())
		{
			if (item instanceof FunctionCall && ((FunctionCall) item).isAggregate())
				this.groupColumns.add(new AggregateFunction((FunctionCall) item));
			else
				this.groupColumns.add(item);
		}
		this.selectItems = new ColumnList<Expression>();
		if (statement.getGroupByList() != null)
		{
			for (Expression item : statement.getGroupByList())
				this.selectItems.add(item);
		}
		this.sortKeys = new ColumnList<SortKey>();
		if (statement.getSortKeys() != null)
		{
			for (SortKey key : statement.getSortKeys())
				this.sortKeys.add(key);
		}

		this.skip = statement.getSkip() > 0 ? statement.getSkip() : -1;
		this.limit = statement.getLimit();
		int maxRows = maxRows();
		if (maxRows > 0 && (this.limit < 0 || maxRows < this.limit))
			this.limit = maxRows;
		// the limit counts the skipped rows too: the server limits before it skips
		if (this.limit >= 0 && this.skip > 0)
			this.limit += this.skip;

		this.generator = QueryGenerator.forTable(this.context, this.settings, statement.getFrom());
	}

	private int maxRows()
	{
		String value = this.context == null ? null : this.context.getProperty("MaxRows");
		try
		{
			return Strings.isNullOrEmpty(value) ? -1 : Integer.parseInt(value.trim());
		}
		catch (NumberFormatException e)
		{
			return -1;
		}
	}

	/**
	 * The command document.
	 */
	public byte[] getQuery() throws Exception
	{
		return toBytes();
	}

	/**
	 * The field selector sent with the command.
	 */
	public byte[] getReturnFields()
	{
		return getRawBytes();
	}

	protected abstract byte[] toBytes() throws Exception;

	protected byte[] getRawBytes()
	{
		return this.rawBytes;
	}

	/**
	 * Writes a condition into the current document: AND and OR of conditions, NOT, and each
	 * comparison through writeFilter(writer, comparison); other predicates as a find filter
	 * writes them.
	 */
	protected void writeFilter(BsonWriter writer, Expression condition) throws Exception
	{
		if (QueryGenerator.writeLogical(writer, condition, this::writeFilter))
			return;
		if (condition instanceof Comparison)
			writeFilter(writer, (Comparison) condition);
		else
			this.generator.writePredicate(writer, condition);
	}

	/**
	 * Writes a comparison: of a column that carries its column information with the value typed
	 * as that column, else as a find filter writes it (typed by the collection's column).
	 */
	protected void writeFilter(BsonWriter writer, Comparison c) throws Exception
	{
		Expression left = c.getLeft();
		ExpressionColumnInfo info = left.getInfo();
		if (left instanceof ColumnReference && info != null && info.getDefinition() != null
				&& c.getOperator() != ComparisonOperator.IS_NOT)
		{
			int type = info.getSqlType() == Types.NUMERIC ? 1 : MongoQueryUtil.resolveValueType(info.getDefinition());
			MongoQueryUtil.writeComparison(left.getName(), c.getOperator(), c.getRight(), type, writer);
		}
		else
			this.generator.writePredicate(writer, c);
	}

	/**
	 * Writes the read preference beside the command: $readPreference: {mode: ...}.
	 */
	protected void writeFilter(BsonWriter writer, String readPreference)
	{
		writer.startElement("$readPreference", 3);
		writer.startElement("mode", 2);
		writer.setValue(readPreference);
		writer.endElement();
		writer.endElement();
	}

	/**
	 * Writes one field per sort key: its name with 1 (ascending) or -1 (descending).
	 */
	protected void writeSortFields(BsonWriter writer, ColumnList<SortKey> sortKeys)
	{
		for (SortKey key : sortKeys)
		{
			writer.startElement(key.getName(), 16);
			writer.setValue(key.isDescending() ? "-1" : "1");
			writer.endElement();
		}
	}

	@Override
	public void onError(int code, String description)
	{
		if (this.log.length() > 0)
			this.log.append("; ");
		this.log.append(description);
	}
}
