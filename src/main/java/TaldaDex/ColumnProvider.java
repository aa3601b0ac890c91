package TaldaDex;

/**
 * A forward-only result that tells its columns: the rows of a command read once, front to back,
 * as a CacheResult. It can't go back or to a row by number.
 */
public interface ColumnProvider extends CacheResult
{
	@Override
	ColumnDefinition[] getColumns() throws Exception;

	@Override
	int getColumnCount();

	@Override
	default boolean previous() throws Exception
	{
		return false;
	}

	@Override
	default boolean moveTo(int row) throws Exception
	{
		throw new JsonException("CacheResult", ErrorFactory.message("The result is forward only."));
	}

	@Override
	default Object getValueAt(int row, int col) throws Exception
	{
		throw new JsonException("CacheResult", ErrorFactory.message("The result is forward only."));
	}

	@Override
	default void setContext(CacheContext cctx)
	{
	}
}
