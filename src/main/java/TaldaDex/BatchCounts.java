package TaldaDex;

/**
 * The outcome of a batch run by a statement: per statement, in the order they were added, its
 * update count or its error.
 */
public interface BatchCounts
{
	int getUpdateCount(int index);

	/**
	 * The error of the statement at the position, or null when it succeeded.
	 */
	Exception getBatchException(int index);

	/**
	 * The number of statements in the batch.
	 */
	int size();
}
