package TaldaDex;

/**
 * Runs operations for a script connection, each in a session of its own.
 */
public class OperationEngine
{
	private final ScriptConnectionBase connection;

	public OperationEngine(ScriptConnectionBase connection)
	{
		this.connection = connection;
	}

	public OperationSession createSession(CommandContext context, CommandListener listener)
	{
		return new OperationSession(connection, context, listener);
	}
}
