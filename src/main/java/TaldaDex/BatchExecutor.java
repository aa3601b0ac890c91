package TaldaDex;

/**
 * Runs the batch of a JDBC statement: statements (with their parameter values) are added, the
 * batch is executed and gives one update count per statement, and the counts and errors can be
 * read until the batch is cleared.
 */
public interface BatchExecutor extends BatchCounts
{
	/**
	 * Sets the statement every added row is an instance of (a prepared statement's batch).
	 */
	void prepare(SqlStatement template) throws Exception;

	/**
	 * Forgets the prepared statement and clears the batch.
	 */
	void reset() throws Exception;

	void addBatch(SqlStatement statement) throws Exception;

	void addBatch(SqlStatement statement, ParameterList parameters) throws Exception;

	/**
	 * Adds a statement with the parameter values of a JDBC statement (by position or name).
	 */
	default void addBatch(SqlStatement statement, ParameterSet parameters) throws Exception
	{
		ParameterList list = new ParameterList();
		if (parameters != null)
		{
			for (int i = 1; i <= parameters.size(); i++)
			{
				ParameterSet.Entry entry = parameters.get(i);
				list.add(entry == null ? new Parameter(null, java.sql.Types.NULL, null)
						: new Parameter(entry.name, entry.sqlType, entry.value));
			}
		}
		addBatch(statement, list);
	}

	void clearBatch() throws Exception;

	int[] executeBatch() throws Exception;
}
