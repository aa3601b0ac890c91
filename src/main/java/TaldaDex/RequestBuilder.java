package TaldaDex;

/**
 * Encodes a statement as a find command ({find, filter, projection, skip, limit}).
 */
final class RequestBuilder extends AbstractQueryBuilder
{
	public RequestBuilder(ConnectionContext connection, ConnectionSettings config)
	{
		super(connection, config, new StringBuilder());
	}

	@Override
	protected byte[] encode() throws Exception
	{
		QueryGenerator generator = new QueryGenerator(connection, config, log);
		generator.generate(statement);
		return generator.getFindCommand();
	}
}
