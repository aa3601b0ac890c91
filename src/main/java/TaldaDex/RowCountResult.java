package TaldaDex;

/**
 * A table statement that ran, with the number of rows it changed.
 */
public class RowCountResult extends DdlResult
{
	private final int count;

	public RowCountResult(int count)
	{
		this.count = count;
	}

	@Override
	public int getUpdateCount()
	{
		return count;
	}
}
