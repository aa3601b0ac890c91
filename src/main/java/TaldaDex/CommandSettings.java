package TaldaDex;

/**
 * The settings a request command reads, those of the connection it runs on: its connection
 * properties by name and its options.
 */
class CommandSettings
{
	private final BaseConnection connection;

	CommandSettings(BaseConnection connection)
	{
		this.connection = connection;
	}

	public BaseConnection getConnection()
	{
		return connection;
	}

	/**
	 * The connection property of that name, or null when it is not set.
	 */
	public String get(String name)
	{
		return connection == null ? null : connection.getProperty(name);
	}

	public boolean getBoolean(ConfigKey key, boolean defaultValue)
	{
		return connection == null ? defaultValue : connection.getOptionBoolean(key, defaultValue);
	}
}
