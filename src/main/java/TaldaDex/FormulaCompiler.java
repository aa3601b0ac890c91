package TaldaDex;

/**
 * Compiles a formula: the text of a query in parentheses (StatementBuilder's formula mode),
 * whose value is run on the connection when the formula is evaluated. A boolean formula (kind 1)
 * is true when the query's first row holds a true first value; another kind has that value.
 */
class FormulaCompiler
{
	/** The value of a formula. */
	static class Result
	{
		private final TypedValue value;

		Result(TypedValue value)
		{
			this.value = value;
		}

		public TypedValue getValue()
		{
			return value;
		}

		public boolean isTrue()
		{
			Boolean b = value.isNull() ? null : value.asBoolean();
			return b != null && b.booleanValue();
		}
	}

	/** A compiled formula. */
	static class Formula
	{
		private final BaseConnection connection;
		private final int kind;
		private final SqlStatement query;

		Formula(BaseConnection connection, int kind, SqlStatement query)
		{
			this.connection = connection;
			this.kind = kind;
			this.query = query;
		}

		public Result evaluate(EvaluationContext context) throws Exception
		{
			CacheResult rows = new QueryCommand(connection, query, 0).execute((ParameterSet) null);
			try
			{
				Object first = rows.next() && rows.getColumnCount() > 0 ? rows.getValue(0) : null;
				if (kind != 1)
					return new Result(TypedValue.of(first));
				Boolean b = first == null ? null : TypedValue.of(first).asBoolean();
				return new Result(TypedValue.of(b != null && b.booleanValue()));
			}
			finally
			{
				rows.close();
			}
		}
	}

	public Formula compile(BaseConnection connection, int kind, String text) throws Exception
	{
		String sql = text.trim();
		while (sql.startsWith("(") && sql.endsWith(")"))
			sql = sql.substring(1, sql.length() - 1).trim();
		SqlStatement query = SqlStatement.parse(sql);
		if (query.getParseError() != null)
			throw query.getParseError();
		return new Formula(connection, kind, query);
	}
}
