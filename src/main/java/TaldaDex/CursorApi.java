package TaldaDex;

/**
 * A block-reading cursor over a query reply: rows are read in order with next, optionally
 * scrolled back (previous, first) or positioned inside the current block.
 */
interface CursorApi extends CursorBlock, RowCursor
{
	boolean next() throws ConversionException;

	Object getColumnValue(int column) throws ConversionException;

	int getBlockRowCount() throws ConversionException;

	void close() throws ConversionException;

	boolean previous() throws ConversionException;

	boolean absolute(int destination) throws ConversionException;

	boolean first() throws ConversionException;

	@Override
	default Object getValue(int column) throws ConversionException
	{
		return getColumnValue(column);
	}

	/**
	 * The rows of the current block.
	 */
	@Override
	default int getRowCount() throws ConversionException
	{
		return getBlockRowCount();
	}
}
