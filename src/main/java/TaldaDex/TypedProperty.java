package TaldaDex;

/**
 * A property of an owner object within a context, tagged with a type code (ValueHolder passes
 * 7 for its int value), holding its value as an int.
 */
public class TypedProperty
{
	protected final Object context;
	protected final Object owner;
	protected final int type;
	private int intValue;

	public TypedProperty(Object context, Object owner, int type)
	{
		this.context = context;
		this.owner = owner;
		this.type = type;
	}

	public void setInt(int value)
	{
		intValue = value;
	}

	public int getInt()
	{
		return intValue;
	}
}
