package TaldaDex;

public abstract class ResourceFactory {

	/**
	 * Builds the remoting server for the named product and protocol, or null when there is none.
	 */
	public abstract ProtocolConnection create(
    String databaseName, String tableName, ProtocolListener command)
	    throws JsonException;
}
