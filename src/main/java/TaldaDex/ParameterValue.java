package TaldaDex;

/**
 * The value given for a statement parameter.
 */
public class ParameterValue
{
	protected Object value;

	public ParameterValue(Object value)
	{
		this.value = value;
	}

	public Object getValue()
	{
		return this.value;
	}

	public void setValue(Object value)
	{
		this.value = value;
	}
}
