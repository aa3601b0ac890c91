package TaldaDex;

/**
 * The result of a data change: no columns and no rows, only the number of rows (documents) it
 * changed.
 */
public class UpdateCountResult implements CacheResult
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

	@Override
	public boolean previous()
	{
		return false;
	}

	@Override
	public boolean next()
	{
		return false;
	}

	@Override
	public boolean moveTo(int row)
	{
		return false;
	}

	@Override
	public void close()
	{
	}

	@Override
	public ColumnDefinition[] getColumns()
	{
		return new ColumnDefinition[0];
	}

	@Override
	public Object getValue(int col) throws Exception
	{
		throw new JsonException("CacheResult", ErrorFactory.message("The statement returned no rows."));
	}

	@Override
	public Object getValueAt(int row, int col) throws Exception
	{
		throw new JsonException("CacheResult", ErrorFactory.message("The statement returned no rows."));
	}

	@Override
	public int getColumnCount()
	{
		return 0;
	}

	@Override
	public int getRowCount()
	{
		return 0;
	}

	@Override
	public void setContext(CacheContext cctx)
	{
	}
}
