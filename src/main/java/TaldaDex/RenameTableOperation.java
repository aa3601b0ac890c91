/*
 * Represents a rename-table session operation that carries a target query definition, given
 * directly or built from a collection name. Both constructors start with an empty parameter list
 * and the same three false flags.
 */
package TaldaDex;

public final class RenameTableOperation extends SessionOperation
{
	private QueryDefinition target;

	public RenameTableOperation(QueryDefinition target)
	{
		super(
			OperationType.RENAME_TABLE,
			new ItemList<OperationParameter>(),
			false,
			false,
			false);
		this.target = target;
	}

	public RenameTableOperation(String collectionName)
	{
		super(
			OperationType.RENAME_TABLE,
			new ItemList<OperationParameter>(),
			false,
			false,
			false);
		this.target = new QueryDefinition(collectionName);
	}

	public QueryDefinition getTarget()
	{
		return this.target;
	}

	public void setTarget(QueryDefinition target)
	{
		this.target = target;
	}
}
