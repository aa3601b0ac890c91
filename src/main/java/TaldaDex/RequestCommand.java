package TaldaDex;

/**
 * A command run for a request (CommandRunner, UpdategramExecutor, the commands CommandFactory.create
 * makes): made empty, then given its context (the request and the connection, whose settings it
 * reads) and statement; execute(parameters) runs it with those parameters. By default it
 * prepares, runs its statement on the connection (executeSyncs) and hands the result through
 * passThrough.
 */
abstract class RequestCommand
{
	protected CommandRequestContext context;
	protected CommandSettings settings = new CommandSettings(null);
	protected SqlStatement statement;
	protected ParameterList parameters = new ParameterList();

	public void setContext(CommandRequestContext context)
	{
		this.context = context;
		this.settings = new CommandSettings(context == null ? null : context.getConnection());
	}

	public void setStatement(SqlStatement statement)
	{
		this.statement = statement;
	}

	/**
	 * Runs the command with these parameters (null keeps the current ones).
	 */
	public CacheResult execute(ParameterList parameters) throws Exception
	{
		if (parameters != null)
			this.parameters = parameters;
		return execute();
	}

	protected CacheResult execute() throws Exception
	{
		prepare();
		return passThrough(executeSyncs());
	}

	protected void prepare() throws Exception
	{
	}

	/**
	 * Runs the statement on the connection with the parameters (bound by name).
	 */
	protected CacheResult executeSyncs() throws Exception
	{
		ParameterSet bound = new ParameterSet();
		for (Parameter p : parameters)
			bound.set(p.getName(), p.getObject(), p.getSqlType());
		return new QueryCommand(settings.getConnection(), statement, 0).execute(bound);
	}

	protected CacheResult passThrough(CacheResult result) throws Exception
	{
		return result;
	}

	/**
	 * The dialect the command's SQL is written in: the driver's.
	 */
	protected SqlDialect getDialect()
	{
		return SqlStatement.defaultDialect();
	}

	public void close() throws Exception
	{
	}
}
