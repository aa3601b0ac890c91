package TaldaDex;

/**
 * A lookup that found its row: the value of the row's one column.
 */
public class ScalarResult implements QueryResult
{
	private final Object value;

	public ScalarResult(Object value)
	{
		this.value = value;
	}

	@Override
	public boolean hasValue()
	{
		return true;
	}

	@Override
	public Object getValue()
	{
		return this.value;
	}

	@Override
	public String toString()
	{
		return String.valueOf(this.value);
	}
}
