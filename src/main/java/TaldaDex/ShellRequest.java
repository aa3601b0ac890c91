package TaldaDex;

import java.util.ArrayList;
import java.util.List;

/**
 * A parsed MongoDB shell command: the collection it works on and its calls in order
 * (db.orders.find({...}).sort({...}).limit(5) gives find, sort and limit; an aggregate gives
 * one operation per pipeline stage).
 */
public class ShellRequest
{
	private final String database;
	private final String collection;
	private final List<ShellOperation> operations = new ArrayList<ShellOperation>();

	public ShellRequest(String database, String collection)
	{
		this.database = database;
		this.collection = collection;
	}

	/**
	 * The database the command names, or null for the connection's.
	 */
	public String getDatabase()
	{
		return this.database;
	}

	public String getCollection()
	{
		return this.collection;
	}

	public List<ShellOperation> getOperations()
	{
		return this.operations;
	}

	public void add(ShellOperation operation)
	{
		this.operations.add(operation);
	}

	/**
	 * Whether the operations are stages of an aggregate pipeline rather than cursor calls.
	 */
	public boolean isPipeline()
	{
		return !this.operations.isEmpty() && this.operations.get(0).getName().startsWith("$");
	}
}
