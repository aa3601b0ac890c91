package TaldaDex;

/**
 * Base of the feed components (readers and writers of feed documents): the configuration they
 * were made with, and whether they were shut down.
 */
public class ComponentBase
{
	private final Object config;
	private boolean shutDown;

	public ComponentBase(Object config)
	{
		this.config = config;
	}

	public Object getConfig()
	{
		return config;
	}

	public boolean isShutDown()
	{
		return shutDown;
	}

	/**
	 * Releases what the component holds; it is not used afterwards.
	 */
	public void shutdown(boolean force)
	{
		shutDown = true;
	}
}
