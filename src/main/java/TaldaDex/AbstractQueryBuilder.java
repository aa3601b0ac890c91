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
	/** The collection a write command (InsertCommand) writes to, and the columns it writes. */
	protected QueryDefinition options;
	protected java.util.List fieldList = new java.util.ArrayList();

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

	/**
	 * Gives a write command its collection and the columns (ColumnRef) it writes.
	 */
	public void setTarget(QueryDefinition target, java.util.List columns)
	{
		this.options = target;
		this.namespace = target;
		this.fieldList = columns;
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
