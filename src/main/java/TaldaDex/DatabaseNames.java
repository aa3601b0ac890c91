package TaldaDex;

/**
 * Database names the driver addresses itself.
 */
final class DatabaseNames
{
	/** Where listDatabases runs and server-wide users authenticate. */
	public static final String authDatabase = "admin";

	private DatabaseNames()
	{
	}
}
