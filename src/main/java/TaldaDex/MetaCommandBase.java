package TaldaDex;

/**
 * The base of a command that answers a meta query (MetaTableProvider): the command with its SQL
 * text, the database (session) it runs on and its parameters. run checks the command (validate)
 * and then executes it.
 */
public abstract class MetaCommandBase
{
	protected MetaCommand command;
	protected MetaDatabase database;
	protected ParameterList parameters = new ParameterList();

	public CacheResult run(MetaDatabase database, MetaCommand command, ParameterList parameters) throws Exception
	{
		this.database = database;
		this.command = command;
		if (parameters != null)
			this.parameters = parameters;
		validate();
		return execute();
	}

	public MetaCommand getCommand()
	{
		return command;
	}

	/**
	 * Checks the command before it runs; the base needs a command with SQL text.
	 */
	protected void validate() throws Exception
	{
		if (command == null || Strings.isNullOrEmpty(command.getRequest().getName()))
			throw new JsonException("MetaQueryStatement", ErrorFactory.message("The meta query is empty."));
	}

	protected abstract CacheResult execute() throws Exception;
}
