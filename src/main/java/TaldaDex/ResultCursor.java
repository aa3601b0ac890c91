package TaldaDex;

/**
 * A result the driver hands to its callers: rows read forward with next, values by column
 * position (raw or converted to a java.sql.Types type), position checks and the columns.
 */
interface ResultCursor
{
	boolean next() throws Exception;

	boolean isNull(int index) throws Exception;

	Object getValue(int index) throws Exception;

	Object getConverted(int index, int type) throws Exception;

	int getRowCount() throws Exception;

	int getRowIndex();

	void setFetchSize(int size) throws Exception;

	int getFetchDirection() throws Exception;

	boolean isAfterLast() throws Exception;

	boolean isBeforeFirst() throws Exception;

	boolean isAfterRow(int index) throws Exception;

	boolean supportsSeek();

	boolean isDone() throws Exception;

	ColumnDefinition[] getColumns() throws Exception;

	int getColumnCount();

	void setLogger(LogSink logger);

	void close() throws Exception;
}
