package TaldaDex;

/**
 * A command run for a request (CommandRunner): made empty, then given its context and statement;
 * execute(parameters) runs it with those parameters.
 */
abstract class RequestCommand
{
	protected CommandContext context;
	protected SqlStatement statement;
	protected ParameterList parameters = new ParameterList();

	public void setContext(CommandContext context)
	{
		this.context = context;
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

	protected abstract CacheResult execute() throws Exception;

	public void close() throws Exception
	{
	}
}
