package TaldaDex;

/**
 * Told of every row a query cursor moves to, with the reader positioned on it.
 */
interface RowDispatcher
{
	void onRow(int rowIndex, DataReader row) throws Exception;
}
