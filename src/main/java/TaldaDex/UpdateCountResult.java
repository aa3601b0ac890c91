package TaldaDex;

/**
 * The result of a data change: no columns and no rows, only the number of rows (documents) it
 * changed.
 */
public class UpdateCountResult extends EmptyResult
{
	private final int updateCount;

	public UpdateCountResult(int updateCount)
	{
		this.updateCount = updateCount;
	}

	@Override
	public int getUpdateCount()
	{
		return this.updateCount;
	}
}
