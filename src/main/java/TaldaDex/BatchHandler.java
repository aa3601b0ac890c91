package TaldaDex;

/**
 * A batch of data changes of one kind sent to the server as one write command: statements are
 * added, the batch is run, then each statement's update count or error can be read.
 */
public interface BatchHandler
{
	void addBatch(SqlStatement statement) throws Exception;

	/**
	 * Adds a statement; the write reports its status messages to the listener. A statement that
	 * can't be added drops the statements added before it in the same batch.
	 */
	void addBatch(SqlStatement statement, StatusListener status) throws Exception;

	void executeBatch() throws Exception;

	/**
	 * The update count of every statement of the batch last run, in the order they were added.
	 */
	int[] getUpdateCounts() throws Exception;

	int getUpdateCount(int index);

	/**
	 * The error of the statement at the position in the batch last run, or null.
	 */
	Exception getBatchError(int index);

	int getBatchSize();
}
