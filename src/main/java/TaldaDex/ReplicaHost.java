package TaldaDex;

/**
 * A configured member of a replica set: the connection settings pointing at it.
 */
final class ReplicaHost
{
	public final ConnectionSettings settings;

	public ReplicaHost(ConnectionSettings settings)
	{
		this.settings = settings;
	}
}
