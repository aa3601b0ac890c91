package TaldaDex;

/**
 * A result that knows how many rows the whole query has, beyond the rows it holds.
 */
public interface CountedResult extends CacheResult
{
	/**
	 * The query's total number of rows, or -1 when it is not known.
	 */
	int getTotalRowCount();
}
