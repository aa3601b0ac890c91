package TaldaDex;

/**
 * An entry of the connection registry: its name, the settings of the connection it stands for and
 * the connection context they were read from.
 */
class RegistryEntry
{
	public final String name;
	public ConnectionSettings settings;
	private final ConnectionContext context;

	protected RegistryEntry(String name, ConnectionSettings settings, ConnectionContext context)
	{
		this.name = name;
		this.settings = settings;
		this.context = context;
	}

	public ConnectionContext getContext()
	{
		return context;
	}
}
