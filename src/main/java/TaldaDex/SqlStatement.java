package TaldaDex;

/**
 * A statement as the driver received it: its SQL text and what the parser made of it. Text that
 * is not SQL (a MongoDB shell command such as db.orders.find({...})) is kept unparsed: getParsed()
 * is null and getType() is UNKNOWN. SQL text that fails to parse is also unparsed, with the error
 * in getParseError().
 */
public class SqlStatement
{
	private final String sql;
	private final SqlNode parsed;
	private final JsonException parseError;
	private StatementType declaredType;

	private SqlStatement(String sql, SqlNode parsed, JsonException parseError)
	{
		this.sql = sql;
		this.parsed = parsed;
		this.parseError = parseError;
	}

	/**
	 * A statement for an already parsed node; its SQL text is the node's.
	 */
	public SqlStatement(SqlNode parsed)
	{
		this(parsed == null ? null : parsed.toSql(), parsed, (JsonException) null);
	}

	/**
	 * The statement for the text, parsed as parse(sql) does.
	 */
	public SqlStatement(String sql)
	{
		SqlStatement p = parse(sql);
		this.sql = sql;
		this.parsed = p.parsed;
		this.parseError = p.parseError;
	}

	/**
	 * A statement of the given kind for text that may be in another database's SQL (such as the
	 * cache database's): the parsed form is used when given, else the text is parsed as parse()
	 * does. The kind is what getType reports when the text is not the driver's SQL.
	 */
	public SqlStatement(String sql, SqlNode parsed, StatementType type)
	{
		SqlStatement p = parsed != null ? new SqlStatement(sql, parsed, (JsonException) null) : parse(sql);
		this.sql = sql;
		this.parsed = p.parsed;
		this.parseError = p.parseError;
		this.declaredType = type;
	}

	/**
	 * A statement written for the cache database: the text is its own SQL, parsed as far as the
	 * driver's parser reads it; a SELECT reports itself as one.
	 */
	public SqlStatement(String sql, SqlNode parsed, QueryKind kind)
	{
		this(sql, parsed, kind == QueryKind.SELECT ? StatementType.SELECT : StatementType.UNKNOWN);
	}

	/**
	 * The statement for the text (see parse).
	 */
	public static SqlStatement of(String sql)
	{
		return parse(sql);
	}

	public static SqlStatement fromSql(String sql)
	{
		return parse(sql);
	}

	/**
	 * Parses the text. Never throws: see getParsed() and getParseError().
	 */
	public static SqlStatement parse(String sql)
	{
		if (!ExpressionParser.looksLikeSql(sql))
			return new SqlStatement(sql, null, (JsonException) null);
		try
		{
			return new SqlStatement(sql, ExpressionParser.parseStatement(sql), (JsonException) null);
		}
		catch (JsonException e)
		{
			return new SqlStatement(sql, null, e);
		}
	}

	/**
	 * The dialect of the driver's SQL (identifiers quoted with square brackets).
	 */
	public static SqlDialect defaultDialect()
	{
		return new DefaultDialect();
	}

	public String getSql()
	{
		return this.sql;
	}

	/**
	 * The parsed statement, or null when the text is not SQL or did not parse.
	 */
	public SqlNode getParsed()
	{
		return this.parsed;
	}

	public SqlNode getQuery()
	{
		return this.parsed;
	}

	/**
	 * Why SQL text did not parse, or null.
	 */
	public JsonException getParseError()
	{
		return this.parseError;
	}

	public StatementType getType()
	{
		if (this.parsed == null)
			return this.declaredType != null ? this.declaredType : StatementType.UNKNOWN;
		return this.parsed.getType();
	}

	/**
	 * What the statement does (SELECT, INSERT, UPDATE, UPSERT, DELETE or OTHER).
	 */
	public CommandType getCommandType()
	{
		return CommandType.of(this);
	}

	/**
	 * The table the statement reads or writes, or null.
	 */
	public QueryDefinition getSource()
	{
		return this.parsed == null ? null : this.parsed.getQuery();
	}

	/**
	 * Whether running the statement yields rows: a SELECT, or a native command.
	 */
	public boolean hasResultRows()
	{
		return this.parsed == null ? this.parseError == null : this.parsed instanceof ObjectRefStatement;
	}

	/**
	 * The SELECT, or null.
	 */
	public ObjectRefStatement getSelect()
	{
		return this.parsed instanceof ObjectRefStatement ? (ObjectRefStatement) this.parsed : null;
	}

	/**
	 * The INSERT, or null.
	 */
	public SelectStatement getInsert()
	{
		return this.parsed instanceof SelectStatement ? (SelectStatement) this.parsed : null;
	}

	/**
	 * The UPDATE, or null.
	 */
	public DeleteStatement getUpdate()
	{
		return this.parsed instanceof DeleteStatement ? (DeleteStatement) this.parsed : null;
	}

	/**
	 * The DELETE, or null.
	 */
	public UpdateStatement getDelete()
	{
		return this.parsed instanceof UpdateStatement ? (UpdateStatement) this.parsed : null;
	}

	/**
	 * The data change (INSERT, UPSERT, UPDATE or DELETE), or null.
	 */
	public DataChange getTarget()
	{
		return this.parsed instanceof DataChange ? (DataChange) this.parsed : null;
	}

	public StatementPart getStatement()
	{
		return getTarget();
	}

	public StatementPart getPart()
	{
		return getTarget();
	}

	public ExpressionList<Expression> getSelectList()
	{
		ObjectRefStatement s = getSelect();
		return s == null ? null : s.getSelectList();
	}

	public QueryDefinition getFromClause()
	{
		ObjectRefStatement s = getSelect();
		return s == null ? null : s.getFrom();
	}

	public Expression getWhereClause()
	{
		ObjectRefStatement s = getSelect();
		return s == null ? null : s.getWhere();
	}

	public Expression getOrderBy()
	{
		ObjectRefStatement s = getSelect();
		return s == null ? null : s.getOrderBy();
	}

	/**
	 * The WHERE condition of a SELECT, UPDATE or DELETE as a row filter.
	 */
	public SqlCriteria getCriteria()
	{
		if (getSelect() != null)
			return new SqlCriteria(getSelect().getFrom(), getSelect().getWhere());
		if (getTarget() != null)
			return new SqlCriteria(getTarget().getName(), getTarget().getCondition());
		return new SqlCriteria(null, null);
	}

	/**
	 * The CREATE TABLE the text is, or null when it is none.
	 */
	public CreateRequest getCreate() throws JsonException
	{
		return DdlRequestParser.parseCreate(this.sql);
	}

	public DropRequest getDrop() throws JsonException
	{
		return DdlRequestParser.parseDrop(this.sql);
	}

	public AlterRequest getAlter() throws JsonException
	{
		return DdlRequestParser.parseAlter(this.sql);
	}

	public String getQueryText()
	{
		return this.sql;
	}

	/**
	 * Whether the text is a native command rather than the driver's SQL (a MongoDB shell command).
	 */
	public boolean isDirect()
	{
		return this.parsed == null && this.parseError == null;
	}

	/**
	 * The table a SELECT reads (its FROM source), or null.
	 */
	public QueryDefinition getFromTable()
	{
		return getFromClause();
	}

	/**
	 * The SELECT the text is, or null.
	 */
	public ObjectRefStatement toObjectRef()
	{
		return getSelect();
	}

	@Override
	public String toString()
	{
		return this.sql;
	}
}
