package TaldaDex;

public abstract class ResourceFactory {

	/**
	 * Builds the resource that serves one table of the named database.
	 */
	public abstract TableResource create(
    String databaseName, String tableName, CommandInfo command)
	    throws JsonException;
}
