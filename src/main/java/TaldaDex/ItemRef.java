package TaldaDex;

/**
 * A reference to an operation: an operation object, or the name it is registered under.
 */
public class ItemRef
{
	private final String name;
	private final ItemOperation operation;

	public ItemRef(String name)
	{
		this.name = name;
		this.operation = null;
	}

	public ItemRef(ItemOperation operation)
	{
		this.name = operation == null ? null : operation.getName();
		this.operation = operation;
	}

	public String getName()
	{
		return name;
	}

	public ItemOperation getOperation()
	{
		return operation;
	}

	@Override
	public String toString()
	{
		return name != null ? name : String.valueOf(operation);
	}
}
