package TaldaDex;

/**
 * A forward cursor over rows of column values.
 */
interface RowCursor
{
	boolean next() throws ConversionException;

	Object getValue(int columnIndex) throws ConversionException;

	int getRowCount() throws ConversionException;

	void close() throws ConversionException;

	default boolean canRewind() throws ConversionException
	{
		return false;
	}

	default boolean isNull(int ordinal) throws ConversionException
	{
		return getValue(ordinal) == null;
	}

	default boolean hasMoreResults() throws ConversionException
	{
		return false;
	}

	default boolean isAfterLast() throws ConversionException
	{
		return false;
	}

	default boolean rowUpdated(int index) throws ConversionException
	{
		return false;
	}

	default boolean rowInserted() throws ConversionException
	{
		return false;
	}
}
