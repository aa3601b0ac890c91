package TaldaDex;

/**
 * One session of operations on a script connection.
 */
public class OperationSession
{
	private final ScriptConnectionBase connection;
	private final CommandContext context;
	private final CommandListener listener;

	public OperationSession(ScriptConnectionBase connection, CommandContext context, CommandListener listener)
	{
		this.connection = connection;
		this.context = context;
		this.listener = listener;
	}

	public ScriptConnectionBase getConnection()
	{
		return connection;
	}

	public CommandContext getContext()
	{
		return context;
	}

	public CommandListener getListener()
	{
		return listener;
	}

	public void run(TestOperation operation) throws Exception
	{
		operation.run(this);
	}
}
