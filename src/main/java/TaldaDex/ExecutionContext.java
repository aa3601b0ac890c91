package TaldaDex;

import java.util.List;

/**
 * Row cursor over a query source: open, advance or read rows, then close.
 */
public abstract interface ExecutionContext {
	public abstract void setLimits(int limit1, int limit2, int limit3, int limit4);

	public abstract ResultMetadata getMetadata();

	public abstract int getRowCount();

	public abstract void open(QuerySource source, int offset, ColumnDefinition[] columns)
			throws Exception;

	/**
	 * force is passed to the implementation; what it changes isn't defined here.
	 */
	public abstract void close(boolean force)
			throws Exception;

	public abstract void attach(ExecutionContext other);

	public abstract boolean advance(boolean flag)
			throws Exception;

	/**
	 * Takes a row list as argument and returns a row list.
	 */
	public abstract List<DataRow> readRows(List<DataRow> rows)
			throws Exception;

	public abstract List<DataRow> readAllRows()
			throws Exception;

	public abstract int getColumnCount();

	public abstract ColumnDefinition[] getColumns();

	public abstract boolean reset(boolean flag)
			throws Exception;

	public abstract boolean isClosed();

	public abstract void setListener(ContextListener listener);

	public abstract DataRow transform(DataRow row)
			throws Exception;
}
