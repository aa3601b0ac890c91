package TaldaDex;

/**
 * The result of a command that returns no rows and no columns.
 */
public class EmptyResult implements CacheResult
{
	private static final ColumnDefinition[] NO_COLUMNS = new ColumnDefinition[0];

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
		return NO_COLUMNS;
	}

	@Override
	public Object getValue(int col) throws Exception
	{
		throw new JsonException("CacheResult", ErrorFactory.message("The cursor is not positioned on a row."));
	}

	@Override
	public Object getValueAt(int row, int col) throws Exception
	{
		throw new JsonException("CacheResult", ErrorFactory.format("Row {0} does not exist.", new Object[] { row }));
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
