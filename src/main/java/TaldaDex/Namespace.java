package TaldaDex;

/**
 * A database and collection pair, "database.collection" on the wire.
 */
final class Namespace
{
	public final String database;
	public final String collection;

	public Namespace(String database, String collection)
	{
		this.database = database;
		this.collection = collection;
	}

	@Override
	public String toString()
	{
		return database + "." + collection;
	}
}
