package TaldaDex;

/**
 * Encodes the command a statement sends to database.$cmd: the command document added to it
 * (ProcedureStatement.add), or else the find command for its table; the fallback is the
 * statement's projection.
 */
final class QueryEncoder extends QueryGenerator
{
	public QueryEncoder(ConnectionContext context, ConnectionSettings settings)
	{
		super(context, settings, new StringBuilder());
	}

	public void applySettings(ProcedureStatement statement)
	{
		generate(statement);
	}

	public byte[] encode() throws Exception
	{
		Object command = statement.getCommand();
		if (command instanceof byte[])
			return (byte[]) command;
		return getFindCommand();
	}

	public byte[] encodeFallback() throws Exception
	{
		return getProjection();
	}
}
