package TaldaDex;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Recursive-descent parser of the driver's SQL: SELECT, INSERT, UPSERT, UPDATE, DELETE and
 * EXEC/EXECUTE/CALL statements and their expressions. Dotted names are resolved once the FROM
 * clause is known: a first part naming a source (alias or table) qualifies the column, otherwise
 * the whole name is a path into nested documents.
 */
public class ExpressionParser
{
	private static final String[] RESERVED = { "FROM", "WHERE", "GROUP", "ORDER", "HAVING", "LIMIT", "OFFSET", "JOIN", "INNER",
			"LEFT", "RIGHT", "FULL", "OUTER", "CROSS", "ON", "UNION", "AND", "OR", "NOT", "AS", "SELECT", "INTO", "VALUES", "SET",
			"FETCH", "IS", "IN", "LIKE", "BETWEEN", "ASC", "DESC", "BY" };

	private final SqlTokenizer tokens;
	private final ParseContext context;
	private Scope scope;

	/**
	 * The names read in one SELECT (or DML statement) that wait for its sources to be known.
	 */
	private static final class Scope
	{
		final Scope outer;
		final Statement statement;
		final List<QueryDefinition> sources = new ArrayList<QueryDefinition>();
		final Map<Object, String[]> pending = new IdentityHashMap<Object, String[]>();

		Scope(Scope outer, Statement statement)
		{
			this.outer = outer;
			this.statement = statement;
		}
	}

	public ExpressionParser(SqlTokenizer tokens, ParseContext context)
	{
		this.tokens = tokens;
		this.context = context;
	}

	/**
	 * Parses an expression, or a comma-separated list of them (returned as an ExpressionList), up
	 * to the end of the text. Qualified names are resolved against the owner's sources; when it has
	 * none, the qualifier of a.b names table a.
	 */
	public static Expression parse(SqlTokenizer tokenizer, ProcedureStatement owner) throws JsonException
	{
		ExpressionParser parser = new ExpressionParser(tokenizer, new ParseContext(tokenizer.getSql()));
		parser.scope = new Scope(null, owner);
		if (owner != null)
			parser.scope.sources.addAll(owner.getSources());
		ExpressionList<Expression> list = new ExpressionList<Expression>();
		do
			list.add(parser.parseExpression());
		while (tokenizer.accept(","));
		if (!tokenizer.isAtEnd())
			throw tokenizer.error("Unexpected '" + tokenizer.peek() + "'", tokenizer.peek());
		parser.resolve(parser.scope);
		return list.size() == 1 ? list.get(0) : list;
	}

	/**
	 * Whether the expression is a statement parameter (? or @name).
	 */
	public static boolean isParameter(Expression expression)
	{
		return expression instanceof Value && ((Value) expression).isParameter();
	}

	/**
	 * Whether the text starts like a statement this parser reads.
	 */
	static boolean looksLikeSql(String sql)
	{
		try
		{
			SqlTokenizer.Token t = new SqlTokenizer(sql).nextToken();
			if (t.isSymbol("("))
				return true;
			if (t.kind != SqlTokenizer.Kind.IDENTIFIER)
				return false;
			String k = t.text.toUpperCase(Locale.ROOT);
			return k.equals("SELECT") || k.equals("INSERT") || k.equals("UPSERT") || k.equals("UPDATE") || k.equals("DELETE")
					|| k.equals("EXEC") || k.equals("EXECUTE") || k.equals("CALL") || k.equals("REPLICATE") || k.equals("CACHE");
		}
		catch (JsonException e)
		{
			return false;
		}
	}

	/**
	 * Parses one statement (an optional ; may end it).
	 */
	public static SqlNode parseStatement(String sql) throws JsonException
	{
		if (ReplicateParser.isReplicate(sql))
			return ReplicateParser.parse(sql);
		SqlTokenizer tokens = new SqlTokenizer(sql);
		ExpressionParser parser = new ExpressionParser(tokens, new ParseContext(sql));
		SqlNode node = parser.statement();
		node.setContext(parser.context);
		tokens.accept(";");
		if (!tokens.isAtEnd())
			throw tokens.error("Unexpected '" + tokens.peek() + "'", tokens.peek());
		return node;
	}

	private SqlNode statement() throws JsonException
	{
		SqlTokenizer.Token t = this.tokens.peek();
		if (t.isKeyword("SELECT") || t.isSymbol("("))
			return select(null);
		if (t.isKeyword("INSERT") || t.isKeyword("UPSERT"))
			return insert();
		if (t.isKeyword("UPDATE"))
			return update();
		if (t.isKeyword("DELETE"))
			return delete();
		if (t.isKeyword("EXEC") || t.isKeyword("EXECUTE") || t.isKeyword("CALL"))
			return call();
		throw this.tokens.error("Unsupported statement '" + t + "'", t);
	}

	// ---- SELECT ----

	private ObjectRefStatement select(Statement parent) throws JsonException
	{
		if (this.tokens.accept("("))
		{
			ObjectRefStatement inner = select(parent);
			this.tokens.expect(")");
			return inner;
		}
		this.tokens.expect("SELECT");
		ProcedureStatement stmt = new ProcedureStatement(parent);
		Scope saved = this.scope;
		this.scope = new Scope(saved, stmt);
		try
		{
			if (this.tokens.accept("DISTINCT"))
				stmt.setDistinct(true);
			else
				this.tokens.accept("ALL");
			if (this.tokens.accept("TOP"))
				stmt.setLimit(limitValue());

			do
			{
				// A comma right before FROM (or the end) is tolerated.
				SqlTokenizer.Token next = this.tokens.peek();
				if (next.isKeyword("FROM") || next.kind == SqlTokenizer.Kind.END)
					break;
				Expression item = parseExpression();
				String alias = alias();
				if (alias == null && !(item instanceof ColumnReference || item instanceof WildcardExpression))
					alias = distinctLabel(stmt.getSelectList(), SelectElement.of(item).getLabel());
				if (alias != null)
					item.setAlias(alias);
				stmt.addColumn(item);
			}
			while (this.tokens.accept(","));
			if (stmt.getSelectList().isEmpty())
				throw this.tokens.error("The select list is empty", this.tokens.peek());

			if (this.tokens.accept("FROM"))
			{
				QueryDefinition from = tableSource(stmt);
				stmt.setFrom(from);
				this.scope.sources.add(from);
				joins(stmt);
			}
			if (this.tokens.accept("WHERE"))
				stmt.setWhere(parseExpression());
			if (this.tokens.accept("GROUP"))
			{
				this.tokens.expect("BY");
				ExpressionList<Expression> group = new ExpressionList<Expression>();
				do
					group.add(parseExpression());
				while (this.tokens.accept(","));
				stmt.setGroupBy(group);
			}
			if (this.tokens.accept("HAVING"))
				stmt.setHaving(parseExpression());
			if (this.tokens.accept("ORDER"))
			{
				this.tokens.expect("BY");
				ExpressionList<SortKey> order = new ExpressionList<SortKey>();
				do
				{
					Expression e = parseExpression();
					boolean desc = false;
					if (this.tokens.accept("DESC"))
						desc = true;
					else
						this.tokens.accept("ASC");
					order.add(new SortKey(e, desc));
				}
				while (this.tokens.accept(","));
				stmt.setOrderBy(order);
			}
			if (this.tokens.accept("LIMIT"))
			{
				Value first = limitValue();
				if (this.tokens.accept(","))
				{
					stmt.setOffset(first);
					stmt.setLimit(limitValue());
				}
				else
					stmt.setLimit(first);
			}
			if (this.tokens.accept("OFFSET"))
			{
				stmt.setOffset(limitValue());
				if (!this.tokens.accept("ROWS"))
					this.tokens.accept("ROW");
			}

			resolve(this.scope);
			if (stmt.getFrom() == null)
			{
				UnsupportedStatement plain = new UnsupportedStatement();
				plain.columns = stmt.columns;
				plain.distinct = stmt.distinct;
				plain.where = stmt.where;
				plain.groupBy = stmt.groupBy;
				plain.having = stmt.having;
				plain.orderBy = stmt.orderBy;
				plain.limit = stmt.limit;
				plain.offset = stmt.offset;
				return plain;
			}
			return stmt;
		}
		finally
		{
			this.scope = saved;
		}
	}

	private Value limitValue() throws JsonException
	{
		boolean paren = this.tokens.accept("(");
		SqlTokenizer.Token t = this.tokens.nextToken();
		Value v;
		if (t.kind == SqlTokenizer.Kind.NUMBER)
			v = new Literal(new TypedValue(DataType.NUMBER, t.text));
		else if (t.kind == SqlTokenizer.Kind.PARAMETER)
			v = new Value(t.text, this.context.nextParameterIndex());
		else
			throw this.tokens.error("Expected a row count but found '" + t + "'", t);
		if (paren)
			this.tokens.expect(")");
		return v;
	}

	/**
	 * An alias: AS name, or a bare name that is not a keyword of the statement.
	 */
	private String alias() throws JsonException
	{
		if (this.tokens.accept("AS"))
		{
			SqlTokenizer.Token t = this.tokens.nextToken();
			if (t.kind == SqlTokenizer.Kind.IDENTIFIER || t.kind == SqlTokenizer.Kind.QUOTED_IDENTIFIER || t.kind == SqlTokenizer.Kind.STRING)
				return t.text;
			throw this.tokens.error("Expected an alias but found '" + t + "'", t);
		}
		SqlTokenizer.Token t = this.tokens.peek();
		if (t.kind == SqlTokenizer.Kind.QUOTED_IDENTIFIER || (t.kind == SqlTokenizer.Kind.IDENTIFIER && !isReserved(t.text)))
		{
			this.tokens.nextToken();
			return t.text;
		}
		return null;
	}

	/**
	 * The label of an unaliased computed item whose label an earlier item has (ABS, ABS1, ABS2,
	 * ...), so each item is its own result column; null when no earlier item has it.
	 */
	private static String distinctLabel(ExpressionList<Expression> items, String label)
	{
		String candidate = label;
		for (int n = 1; hasLabel(items, candidate); n++)
			candidate = label + n;
		return candidate == label ? null : candidate;
	}

	private static boolean hasLabel(ExpressionList<Expression> items, String label)
	{
		for (Expression e : items)
		{
			if (label.equalsIgnoreCase(SelectElement.of(e).getLabel()))
				return true;
		}
		return false;
	}

	private static boolean isReserved(String word)
	{
		for (String r : RESERVED)
		{
			if (r.equalsIgnoreCase(word))
				return true;
		}
		return false;
	}

	/**
	 * Whether a reserved word names a function here: LEFT or RIGHT followed by '('.
	 */
	private boolean isFunctionCall(SqlTokenizer.Token t)
	{
		if (!t.isKeyword("LEFT") && !t.isKeyword("RIGHT"))
			return false;
		String sql = this.tokens.getSql();
		int i = t.position + t.text.length();
		while (i < sql.length() && Character.isWhitespace(sql.charAt(i)))
			i++;
		return i < sql.length() && sql.charAt(i) == '(';
	}

	private QueryDefinition tableSource(Statement owner) throws JsonException
	{
		if (this.tokens.peek().isSymbol("("))
		{
			this.tokens.nextToken();
			ObjectRefStatement sub = select(owner);
			this.tokens.expect(")");
			String alias = alias();
			return new QueryDefinition(sub, alias);
		}
		String[] parts = nameParts();
		QueryDefinition q;
		if (this.tokens.peek().isSymbol("("))
		{
			FunctionCall f = functionCall(parts);
			q = new QueryDefinition(null, null, parts[parts.length - 1]);
			q.setTableFunction(f);
		}
		else
			q = tableOf(parts);
		String alias = alias();
		if (alias != null)
			q.setAlias(alias);
		return q;
	}

	/**
	 * [catalog.][schema.]table from name parts.
	 */
	private QueryDefinition tableOf(String[] parts) throws JsonException
	{
		switch (parts.length)
		{
		case 1:
			return new QueryDefinition(null, null, parts[0]);
		case 2:
			return new QueryDefinition(null, parts[0], parts[1]);
		case 3:
			return new QueryDefinition(parts[0], parts[1], parts[2]);
		default:
			throw this.tokens.error("Invalid table name '" + String.join(".", parts) + "'", this.tokens.peek());
		}
	}

	private void joins(ObjectRefStatement stmt) throws JsonException
	{
		while (true)
		{
			JoinType type;
			if (this.tokens.accept(","))
				type = JoinType.Cross;
			else if (this.tokens.accept("JOIN"))
				type = JoinType.Inner;
			else if (this.tokens.accept("INNER"))
			{
				this.tokens.expect("JOIN");
				type = JoinType.Inner;
			}
			else if (this.tokens.accept("LEFT"))
			{
				this.tokens.accept("OUTER");
				this.tokens.expect("JOIN");
				type = JoinType.Left;
			}
			else if (this.tokens.accept("RIGHT"))
			{
				this.tokens.accept("OUTER");
				this.tokens.expect("JOIN");
				type = JoinType.Right;
			}
			else if (this.tokens.accept("FULL"))
			{
				this.tokens.accept("OUTER");
				this.tokens.expect("JOIN");
				type = JoinType.Full;
			}
			else if (this.tokens.accept("CROSS"))
			{
				this.tokens.expect("JOIN");
				type = JoinType.Cross;
			}
			else
				return;

			QueryDefinition table = tableSource(stmt);
			this.scope.sources.add(table);
			Expression condition = null;
			if (type != JoinType.Cross && this.tokens.accept("ON"))
				condition = parseExpression();
			QueryDefinition from = stmt.getFrom();
			// A table named parent.field is the child table of nested documents of its parent.
			if (from != null && table.getTableName() != null && from.getTableName() != null
					&& table.getTableName().regionMatches(true, 0, from.getTableName() + ".", 0, from.getTableName().length() + 1))
				table.setParentReference(new ParentReference(from, condition));
			stmt.addJoin(new JoinSpec(type, table, condition));
		}
	}

	// ---- INSERT / UPSERT / UPDATE / DELETE / EXEC ----

	private SqlNode insert() throws JsonException
	{
		boolean upsert = this.tokens.nextToken().isKeyword("UPSERT");
		this.tokens.expect("INTO");
		QueryDefinition target = tableOf(nameParts());
		List<String> names = new ArrayList<String>();
		if (this.tokens.accept("("))
		{
			do
				names.add(columnName(target));
			while (this.tokens.accept(","));
			this.tokens.expect(")");
		}
		this.scope = new Scope(null, null);
		this.scope.sources.add(target);
		this.tokens.expect("VALUES");
		this.tokens.expect("(");
		List<Expression> values = new ArrayList<Expression>();
		do
			values.add(parseExpression());
		while (this.tokens.accept(","));
		this.tokens.expect(")");
		if (this.tokens.peek().isSymbol(","))
			throw this.tokens.error("Only one row of VALUES can be inserted by a statement", this.tokens.peek());
		if (names.isEmpty())
			throw this.tokens.error("The INSERT statement must name its columns", this.tokens.peek());
		if (names.size() != values.size())
			throw this.tokens.error("The INSERT statement names " + names.size() + " columns but gives " + values.size() + " values", this.tokens.peek());
		resolve(this.scope);
		List<SqlExpression> columns = new ArrayList<SqlExpression>();
		for (int i = 0; i < names.size(); i++)
			columns.add(new SqlExpression(names.get(i), values.get(i)));
		return upsert ? new UpsertStatement(target, columns) : new SelectStatement(target, columns);
	}

	private SqlNode update() throws JsonException
	{
		this.tokens.expect("UPDATE");
		QueryDefinition target = tableOf(nameParts());
		String alias = alias();
		if (alias != null)
			target.setAlias(alias);
		this.scope = new Scope(null, null);
		this.scope.sources.add(target);
		this.tokens.expect("SET");
		List<SqlExpression> assignments = new ArrayList<SqlExpression>();
		do
		{
			String name = columnName(target);
			this.tokens.expect("=");
			assignments.add(new SqlExpression(name, parseExpression()));
		}
		while (this.tokens.accept(","));
		Expression where = this.tokens.accept("WHERE") ? parseExpression() : null;
		resolve(this.scope);
		return new DeleteStatement(target, assignments, where);
	}

	private SqlNode delete() throws JsonException
	{
		this.tokens.expect("DELETE");
		this.tokens.accept("FROM");
		QueryDefinition target = tableOf(nameParts());
		String alias = alias();
		if (alias != null)
			target.setAlias(alias);
		this.scope = new Scope(null, null);
		this.scope.sources.add(target);
		Expression where = this.tokens.accept("WHERE") ? parseExpression() : null;
		resolve(this.scope);
		return new UpdateStatement(target, where);
	}

	private SqlNode call() throws JsonException
	{
		this.tokens.nextToken();
		QueryDefinition procedure = tableOf(nameParts());
		this.scope = new Scope(null, null);
		List<SqlExpression> arguments = new ArrayList<SqlExpression>();
		boolean paren = this.tokens.accept("(");
		SqlTokenizer.Token next = this.tokens.peek();
		if (!(paren && next.isSymbol(")")) && next.kind != SqlTokenizer.Kind.END && !next.isSymbol(";"))
		{
			do
			{
				String name = null;
				SqlTokenizer.Token t = this.tokens.peek();
				if (t.kind == SqlTokenizer.Kind.PARAMETER && t.text.startsWith("@"))
				{
					this.tokens.nextToken();
					if (this.tokens.accept("="))
						name = t.text;
					else
					{
						arguments.add(new SqlExpression(null, new Value(t.text, this.context.nextParameterIndex())));
						continue;
					}
				}
				arguments.add(new SqlExpression(name, parseExpression()));
			}
			while (this.tokens.accept(","));
		}
		if (paren)
			this.tokens.expect(")");
		resolve(this.scope);
		return new CallStatement(procedure, arguments);
	}

	/**
	 * A target column name: dotted parts are a nested path, except that a first part naming the
	 * target table is dropped.
	 */
	private String columnName(QueryDefinition target) throws JsonException
	{
		String[] parts = nameParts();
		int start = parts.length > 1 && target.isNamed(parts[0]) ? 1 : 0;
		return join(parts, start);
	}

	// ---- expressions ----

	public Expression parseExpression() throws JsonException
	{
		Expression left = and();
		while (this.tokens.accept("OR"))
			left = new LogicalExpression(left, LogicalOperator.Or, and());
		return left;
	}

	private Expression and() throws JsonException
	{
		Expression left = not();
		while (this.tokens.accept("AND"))
			left = new LogicalExpression(left, LogicalOperator.And, not());
		return left;
	}

	private Expression not() throws JsonException
	{
		if (this.tokens.accept("NOT"))
			return negate(not());
		return predicate();
	}

	private Expression negate(Expression operand)
	{
		FieldReference field = operand instanceof ColumnReference ? new FieldReference(new QueryDefinition(operand.getColumnName())) : null;
		return new NotExpression(this.context, operand, field, false);
	}

	private Expression predicate() throws JsonException
	{
		Expression left = additive();
		SqlTokenizer.Token t = this.tokens.peek();
		if (t.kind == SqlTokenizer.Kind.SYMBOL)
		{
			ComparisonOperator op = ComparisonOperator.fromSymbol(t.text);
			if (op != null)
			{
				this.tokens.nextToken();
				return new Comparison(left, op, additive());
			}
			return left;
		}
		if (this.tokens.accept("IS"))
		{
			boolean negated = this.tokens.accept("NOT");
			this.tokens.expect("NULL");
			return new Comparison(left, negated ? ComparisonOperator.IS_NOT : ComparisonOperator.IS, new Literal(TypedValue.nullValue()));
		}
		boolean negated = false;
		if (t.isKeyword("NOT"))
		{
			this.tokens.nextToken();
			negated = true;
			t = this.tokens.peek();
			if (!t.isKeyword("IN") && !t.isKeyword("LIKE") && !t.isKeyword("BETWEEN"))
				throw this.tokens.error("Expected IN, LIKE or BETWEEN after NOT but found '" + t + "'", t);
		}
		if (this.tokens.accept("IN"))
		{
			this.tokens.expect("(");
			Expression list;
			if (this.tokens.peek().isKeyword("SELECT"))
				list = new SubqueryExpression(select(this.scope.statement), false);
			else
			{
				ExpressionList<Expression> values = new ExpressionList<Expression>();
				do
					values.add(parseExpression());
				while (this.tokens.accept(","));
				list = values;
			}
			this.tokens.expect(")");
			return new Comparison(left, negated ? ComparisonOperator.NOT_IN : ComparisonOperator.IN, list);
		}
		if (this.tokens.accept("LIKE"))
		{
			Expression like = new Comparison(left, ComparisonOperator.LIKE, additive());
			return negated ? negate(like) : like;
		}
		if (this.tokens.accept("BETWEEN"))
		{
			Expression low = additive();
			this.tokens.expect("AND");
			Expression high = additive();
			return new BetweenExpression(left, negated, low, high);
		}
		return left;
	}

	private Expression additive() throws JsonException
	{
		Expression left = multiplicative();
		while (true)
		{
			SqlTokenizer.Token t = this.tokens.peek();
			if (t.isSymbol("+") || t.isSymbol("-") || t.isSymbol("||"))
			{
				this.tokens.nextToken();
				left = new ArithmeticExpression(left, t.text, multiplicative());
			}
			else
				return left;
		}
	}

	private Expression multiplicative() throws JsonException
	{
		Expression left = unary();
		while (true)
		{
			SqlTokenizer.Token t = this.tokens.peek();
			if (t.isSymbol("*") || t.isSymbol("/") || t.isSymbol("%"))
			{
				this.tokens.nextToken();
				left = new ArithmeticExpression(left, t.text, unary());
			}
			else
				return left;
		}
	}

	private Expression unary() throws JsonException
	{
		if (this.tokens.accept("-"))
		{
			SqlTokenizer.Token t = this.tokens.peek();
			if (t.kind == SqlTokenizer.Kind.NUMBER)
			{
				this.tokens.nextToken();
				return new Literal(new TypedValue(DataType.NUMBER, "-" + t.text));
			}
			return new ArithmeticExpression(null, "-", unary());
		}
		if (this.tokens.accept("+"))
			return unary();
		return primary();
	}

	private Expression primary() throws JsonException
	{
		SqlTokenizer.Token t = this.tokens.peek();
		switch (t.kind)
		{
		case NUMBER:
			this.tokens.nextToken();
			return new Literal(new TypedValue(DataType.NUMBER, t.text));
		case STRING:
			this.tokens.nextToken();
			return new Literal(new TypedValue(DataType.STRING, t.text));
		case PARAMETER:
			this.tokens.nextToken();
			Value p = new Value(t.text, this.context.nextParameterIndex());
			p.setContext(this.context);
			return p;
		case SYMBOL:
			if (t.isSymbol("("))
			{
				this.tokens.nextToken();
				Expression e;
				if (this.tokens.peek().isKeyword("SELECT"))
					e = new SubqueryExpression(select(this.scope.statement), false);
				else
				{
					e = parseExpression();
					if (this.tokens.peek().isSymbol(","))
					{
						ExpressionList<Expression> row = new ExpressionList<Expression>(e);
						while (this.tokens.accept(","))
							row.add(parseExpression());
						e = row;
					}
				}
				this.tokens.expect(")");
				return e;
			}
			if (t.isSymbol("*"))
			{
				this.tokens.nextToken();
				return new WildcardExpression(null);
			}
			break;
		case IDENTIFIER:
			if (t.isKeyword("NULL"))
			{
				this.tokens.nextToken();
				return new Literal(TypedValue.nullValue());
			}
			if (t.isKeyword("TRUE") || t.isKeyword("FALSE"))
			{
				this.tokens.nextToken();
				return new Literal(TypedValue.of(t.isKeyword("TRUE")));
			}
			if (t.isKeyword("EXISTS"))
			{
				this.tokens.nextToken();
				this.tokens.expect("(");
				Expression e = new SubqueryExpression(select(this.scope.statement), true);
				this.tokens.expect(")");
				return e;
			}
			if (isReserved(t.text) && !isFunctionCall(t))
				break;
			return name();
		case QUOTED_IDENTIFIER:
			return name();
		default:
			break;
		}
		throw this.tokens.error("Unexpected '" + t + "'", t);
	}

	/**
	 * A column, table.*, or a function call.
	 */
	private Expression name() throws JsonException
	{
		List<String> parts = new ArrayList<String>();
		SqlTokenizer.Token first = this.tokens.nextToken();
		parts.add(first.text);
		boolean quotedLast = first.kind == SqlTokenizer.Kind.QUOTED_IDENTIFIER;
		while (this.tokens.peek().isSymbol("."))
		{
			this.tokens.nextToken();
			SqlTokenizer.Token t = this.tokens.nextToken();
			if (t.isSymbol("*"))
			{
				WildcardExpression w = new WildcardExpression(null);
				this.scope.pending.put(w, parts.toArray(new String[parts.size()]));
				return w;
			}
			if (t.kind != SqlTokenizer.Kind.IDENTIFIER && t.kind != SqlTokenizer.Kind.QUOTED_IDENTIFIER)
				throw this.tokens.error("Expected a name after '.' but found '" + t + "'", t);
			parts.add(t.text);
			quotedLast = t.kind == SqlTokenizer.Kind.QUOTED_IDENTIFIER;
		}
		String[] array = parts.toArray(new String[parts.size()]);
		if (!quotedLast && this.tokens.peek().isSymbol("("))
			return functionCall(array);
		ColumnExpression column = new ColumnExpression((QueryDefinition) null, join(array, 0));
		this.scope.pending.put(column, array);
		return column;
	}

	private FunctionCall functionCall(String[] parts) throws JsonException
	{
		String name = parts[parts.length - 1];
		String namespace = parts.length > 1 ? join(java.util.Arrays.copyOf(parts, parts.length - 1), 0) : null;
		this.tokens.expect("(");
		ColumnList<Expression> args = new ColumnList<Expression>();
		String options = null;
		if (name.equalsIgnoreCase("CAST"))
		{
			args.add(parseExpression());
			this.tokens.expect("AS");
			// the type name, then its length and scale, as CastFunction reads them
			args.add(new Literal(new TypedValue(DataType.STRING, this.tokens.nextToken().text)));
			if (this.tokens.accept("("))
			{
				do
					args.add(new Literal(new TypedValue(DataType.NUMBER, this.tokens.nextToken().text)));
				while (this.tokens.accept(","));
				this.tokens.expect(")");
			}
			this.tokens.expect(")");
			return new FunctionCall(name, namespace, args, null);
		}
		if (!this.tokens.accept(")"))
		{
			if (this.tokens.accept("DISTINCT"))
				options = "DISTINCT";
			else
				this.tokens.accept("ALL");
			do
				args.add(parseExpression());
			while (this.tokens.accept(","));
			this.tokens.expect(")");
		}
		FunctionCall call = new FunctionCall(name, namespace, args, options);
		call.setContext(this.context);
		return call;
	}

	/**
	 * Reads a dotted name ([a].b."c"); * is not allowed.
	 */
	private String[] nameParts() throws JsonException
	{
		List<String> parts = new ArrayList<String>();
		do
		{
			SqlTokenizer.Token t = this.tokens.nextToken();
			if (t.kind != SqlTokenizer.Kind.IDENTIFIER && t.kind != SqlTokenizer.Kind.QUOTED_IDENTIFIER)
				throw this.tokens.error("Expected a name but found '" + t + "'", t);
			parts.add(t.text);
		}
		while (this.tokens.accept("."));
		return parts.toArray(new String[parts.size()]);
	}

	private static String join(String[] parts, int start)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = start; i < parts.length; i++)
		{
			if (i > start)
				sb.append('.');
			sb.append(parts[i]);
		}
		return sb.toString();
	}

	/**
	 * Resolves the names read in the scope against its sources. A name whose first part names no
	 * source of this scope is passed to the enclosing scope (a correlated subquery); in the
	 * outermost scope it is a nested path, or, when the statement has no sources at all, a column
	 * of the table its qualifier names.
	 */
	private void resolve(Scope s) throws JsonException
	{
		for (Map.Entry<Object, String[]> entry : s.pending.entrySet())
		{
			String[] parts = entry.getValue();
			Object node = entry.getKey();
			QueryDefinition table = null;
			int start = 0;
			if (node instanceof WildcardExpression || parts.length > 1)
			{
				table = sourceNamed(s.sources, parts[0]);
				if (table != null)
					start = 1;
				else if (node instanceof WildcardExpression && !s.sources.isEmpty())
					throw this.tokens.error("Unknown table '" + parts[0] + "' in " + parts[0] + ".*", this.tokens.peek());
			}
			if (table == null && parts.length > 1 && s.outer != null)
			{
				s.outer.pending.put(node, parts);
				continue;
			}
			if (table == null && parts.length > 1 && s.sources.isEmpty())
			{
				table = tableOf(java.util.Arrays.copyOf(parts, Math.min(parts.length - 1, 3)));
				start = parts.length - 1;
			}
			if (node instanceof WildcardExpression)
				((WildcardExpression) node).setTable(table);
			else
				((ColumnReference) node).resolve(table, join(parts, start));
		}
		s.pending.clear();
	}

	private static QueryDefinition sourceNamed(List<QueryDefinition> sources, String name)
	{
		for (QueryDefinition q : sources)
		{
			if (q.isNamed(name))
				return q;
		}
		for (QueryDefinition q : sources)
		{
			if (name.equalsIgnoreCase(q.getTableName()))
				return q;
		}
		return null;
	}
}
