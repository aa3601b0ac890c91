package TaldaDex;

import java.util.List;

/**
 * Runs a statement with parameters: binds the values of the request's parameter set to the
 * statement's parameters (? by position, @name by name) and runs it as a find, or as an
 * aggregate on a mapped table.
 */
final class ParameterizedQueryExecutor extends QueryExecutor
{
	private final QueryRequest query;

	public ParameterizedQueryExecutor(ConnectionContext context, MongoConnection connection, QueryRequest query,
			StatusListener notice)
	{
		super(context, connection, notice);
		this.query = query;
	}

	@Override
	public QueryOutput execute() throws Exception
	{
		SqlNode parsed = query.getStatement().getParsed();
		ParameterList values = bind(parsed, query.getParameters());
		if (parsed instanceof ObjectRefStatement
				&& TableReference.fromQueryAndContext(((ObjectRefStatement) parsed).getFrom(), context) != null)
			return new AggregateExecutor(context, connection, parsed, notice).execute();
		FindExecutor find = new FindExecutor(context, connection, parsed, notice, false);
		find.setParameters(values);
		return find.execute();
	}

	/**
	 * Gives each parameter of the statement its value and returns the values in the order of the
	 * parameters.
	 */
	static ParameterList bind(SqlNode statement, ParameterSet parameters) throws Exception
	{
		ParameterList values = new ParameterList();
		List<Value> targets = statement.getParameters();
		for (int i = 0; i < targets.size(); i++)
		{
			Value target = targets.get(i);
			ParameterSet.Entry entry = null;
			String name = target.getName();
			if (name != null && !name.equals("?"))
			{
				entry = parameters.get(name);
				if (entry == null && (name.startsWith("@") || name.startsWith(":")))
					entry = parameters.get(name.substring(1));
			}
			if (entry == null)
				entry = parameters.get(i + 1);
			if (entry == null)
				throw ErrorMessages3.formatError("executeQuery", "Unable to bind the parameter: {0}.", name);

			TypedValue value = entry.value == null ? TypedValue.nullValue()
					: (entry.sqlType == 0 || entry.sqlType == java.sql.Types.OTHER)
							? TypedValue.of(entry.value) : new TypedValue(entry.sqlType, entry.value);
			target.setValue(value);
			values.add(new Parameter(name, value.getKind(), entry.value));
		}
		return values;
	}
}
