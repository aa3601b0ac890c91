package TaldaDex;

/**
 * What a request command runs for: the request and the connection it runs on.
 */
class CommandRequestContext
{
	private final CommandRequest request;
	private final BaseConnection connection;

	CommandRequestContext(CommandRequest request, BaseConnection connection)
	{
		this.request = request;
		this.connection = connection;
	}

	public CommandRequest getRequest()
	{
		return request;
	}

	public BaseConnection getConnection()
	{
		return connection;
	}
}
