package TaldaDex;

/**
 * The find encoder (QueryGenerator) under the names ChunkedResultReader uses.
 */
final class QueryTranslator extends QueryGenerator
{
	public QueryTranslator(ConnectionContext context, ConnectionSettings settings, StringBuilder log)
	{
		super(context, settings, log);
	}

	public void translate(ProcedureStatement statement)
	{
		generate(statement);
	}

	public byte[] getQuery() throws Exception
	{
		return getFilter();
	}
}
