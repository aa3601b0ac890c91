package TaldaDex;

/**
 * Makes the command that runs SQL text on a session, as the session's own statements are made
 * (its statement factory).
 */
public class QueryFactory
{
	public TextCommand create(MetaDatabase database, int batchSize, String sql) throws Exception
	{
		BaseConnection connection = database.getConnection();
		return new TextCommand(connection.createDriver().createStatement(connection, batchSize, sql));
	}
}
