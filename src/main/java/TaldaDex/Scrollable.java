package TaldaDex;

/**
 * A result read in batches of rows that can move within the current batch and back to the
 * batches it keeps.
 */
public interface Scrollable
{
	/**
	 * Moves to the row of that index in the current batch (-1 is before its first row); false when
	 * the batch has no such row.
	 */
	boolean seek(int index) throws Exception;

	void setFetchSize(int rowCount) throws Exception;

	/**
	 * The number of rows in the kept batches.
	 */
	int getCachedCount() throws Exception;

	/**
	 * The number of rows in the current batch.
	 */
	int getCount() throws Exception;

	/**
	 * Goes back to the first kept batch.
	 */
	boolean nextCachedBatch() throws Exception;

	boolean nextBatch() throws Exception;

	boolean isScrollable();
}
