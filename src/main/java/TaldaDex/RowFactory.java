package TaldaDex;

/**
 * Makes the handler that turns a reply block's documents into rows of the given store. Its
 * static members make the driver's other row kinds: empty metadata rows (ItemWriter) and result
 * rows (RowMetadata).
 */
interface RowFactory
{
	RowHandlerBase createHandler(QueryInfo rows);

	/**
	 * A new, empty metadata row.
	 */
	static ItemWriter create()
	{
		return new ItemWriter();
	}

	/**
	 * A metadata row holding the same cells as the given one.
	 */
	static ItemWriter copy(ItemWriter row)
	{
		return row.copy();
	}

	/**
	 * A new, empty result row.
	 */
	static RowMetadata createRow()
	{
		return new RowMetadata();
	}
}
