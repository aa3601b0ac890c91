package TaldaDex;

/**
 * Reads the rows of a query forward: raw column values of the current row and its position.
 */
interface DataReader
{
	boolean next() throws Exception;

	boolean isNull(int index) throws Exception;

	Object getValue(int index) throws Exception;

	/**
	 * The number of rows, or -1 while it is not known.
	 */
	int getRowCount() throws Exception;

	boolean isBeforeFirst() throws Exception;

	boolean isAfterLast() throws Exception;

	void close() throws Exception;
}
