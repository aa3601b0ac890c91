package TaldaDex;

/**
 * Makes the rows of a result table.
 */
final class DataItems
{
	private DataItems()
	{
	}

	public static ItemWriter create()
	{
		return new ItemWriter();
	}
}
