/*
 * TypedProperty exposed as an int: setValue and getValue forward to setInt and getInt.
 */
package TaldaDex;

public class ValueHolder extends TypedProperty
{

	public ValueHolder(Object context, Object owner)
	{
		super(context, owner, 0x7);
	}

	public ValueHolder()
	{
		this(null, null);
	}

	public void setValue(int value)
	{
		setInt(value);
	}

	public int getValue()
	{
		return getInt();
	}
}
