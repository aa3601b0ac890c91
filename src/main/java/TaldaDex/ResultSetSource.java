package TaldaDex;

/**
 * Rows an evaluator reads column values from: a cursor with its columns.
 */
interface ResultSetSource
{
	boolean next() throws Exception;

	boolean previous() throws Exception;

	boolean absolute(int index) throws Exception;

	void close() throws Exception;

	ColumnInfo[] getColumns() throws Exception;

	Object getObject(int index) throws Exception;

	Object getValue(int rowIndex, int columnIndex) throws Exception;

	int getRowCount();

	int getColumnCount() throws Exception;

	void setListener(ResultListener listener);
}
