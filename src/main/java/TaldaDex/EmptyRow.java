package TaldaDex;

/**
 * A row without values: each of its columns reads as null.
 */
final class EmptyRow
{
	private EmptyRow()
	{
	}

	public static Object[] create()
	{
		return new Object[0];
	}
}
