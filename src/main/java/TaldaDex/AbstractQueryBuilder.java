package TaldaDex;

/**
 * Base of the encoders that turn a statement into the command document sent to database.$cmd:
 * encode gives the command, encodeFallback the field selector sent with it.
 */
abstract class AbstractQueryBuilder
{
	protected final ConnectionContext connection;
	protected final ConnectionSettings config;
	protected final StringBuilder log;
	protected ProcedureStatement statement;
	protected QueryDefinition namespace;

	protected AbstractQueryBuilder(ConnectionContext connection, ConnectionSettings config, StringBuilder log)
	{
		this.connection = connection;
		this.config = config;
		this.log = log;
	}

	public void setStatement(ProcedureStatement statement)
	{
		this.statement = statement;
		this.namespace = statement.getFrom();
	}

	protected abstract byte[] encode() throws Exception;

	/**
	 * The field selector of the statement: empty when it selects every field.
	 */
	protected byte[] encodeFallback() throws Exception
	{
		QueryGenerator generator = new QueryGenerator(connection, config, log);
		generator.generate(statement);
		return generator.getProjection();
	}
}
