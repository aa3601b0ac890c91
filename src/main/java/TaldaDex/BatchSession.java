package TaldaDex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * The in-memory tables a connection keeps for its batches: the staging table of each kind of
 * data change (rows of column values, added per batch row) and the result of the last batch
 * command (LastResultInfo: one row per staged row, with Success, ErrorMessage, ErrorStatusCode
 * and AffectedRows). Rows are ItemWriter cells by column name.
 */
public class BatchSession
{
	/**
	 * One table: its rows and the columns met so far, in order.
	 */
	private static final class Table implements Cursor
	{
		private final List<ItemWriter> rows = new ArrayList<ItemWriter>();
		private final LinkedHashSet<String> names = new LinkedHashSet<String>();

		@Override
		public List getRows()
		{
			return rows;
		}

		@Override
		public ColumnDefinition[] getColumns()
		{
			ColumnDefinition[] columns = new ColumnDefinition[names.size()];
			int i = 0;
			for (String name : names)
				columns[i++] = new ColumnDefinition(name, java.sql.Types.VARCHAR, 2000);
			return columns;
		}

		@Override
		public void close()
		{
			rows.clear();
			names.clear();
		}
	}

	/**
	 * A staged row: its cells as text and the values as given, so a number or boolean keeps its
	 * type.
	 */
	private static final class StagedRow extends ItemWriter
	{
		private final Map<String, Object> values = new HashMap<String, Object>();
	}

	/**
	 * The value of a row's column as it was staged (its text for a row not staged here).
	 */
	static Object valueOf(ItemWriter row, String column)
	{
		return row instanceof StagedRow ? ((StagedRow) row).values.get(column) : row.get(column);
	}

	private final Map<String, Table> tables = new HashMap<String, Table>();
	private Table lastResult = new Table();

	private static String keyOf(ObjectName table)
	{
		return table.quote('[', ']').toUpperCase();
	}

	/**
	 * The cursor of a table; a missing table is made when create is set, else null.
	 */
	public synchronized Cursor openCursor(ObjectName table, boolean create)
	{
		Table t = tables.get(keyOf(table));
		if (t == null && create)
		{
			t = new Table();
			tables.put(keyOf(table), t);
		}
		return t;
	}

	/**
	 * The result of the last batch command run (DEFAULT).
	 */
	public synchronized Cursor openCursor(CursorOption option, boolean create)
	{
		return lastResult;
	}

	/**
	 * Drops the table of the cursor with its rows.
	 */
	public synchronized void closeCursor(Cursor cursor)
	{
		if (cursor == null)
			return;
		cursor.close();
		tables.values().remove(cursor);
	}

	/**
	 * Adds a row to the table of the cursor: the value of each column in order (NullMarker and
	 * null both stand for NULL).
	 */
	public synchronized void execute(Cursor cursor, ColumnList<BatchColumn> columns, Vector values, int mode) throws Exception
	{
		if (!(cursor instanceof Table))
			throw ErrorMessages3.formatError("execute", "The batch table is not open.");
		Table table = (Table) cursor;
		StagedRow row = new StagedRow();
		ColumnList raw = columns;
		for (int i = 0; i < raw.size(); i++)
		{
			Object column = raw.get(i);
			String name = column instanceof BatchColumn ? ((BatchColumn) column).getName() : ((Expression) column).getColumnName();
			Object value = i < values.size() ? values.get(i) : null;
			table.names.add(name);
			value = value instanceof NullMarker ? null : value;
			row.values.put(name, value);
			row.set(name, value == null ? null : String.valueOf(value));
		}
		table.rows.add(row);
	}

	/**
	 * The rows of a table by name, or an empty list when it has none.
	 */
	synchronized List<ItemWriter> rowsOf(ObjectName table)
	{
		Table t = tables.get(keyOf(table));
		return t == null ? new ArrayList<ItemWriter>() : new ArrayList<ItemWriter>(t.rows);
	}

	/**
	 * The column names of a table in the order they were met.
	 */
	synchronized List<String> columnsOf(ObjectName table)
	{
		Table t = tables.get(keyOf(table));
		return t == null ? new ArrayList<String>() : new ArrayList<String>(t.names);
	}

	/**
	 * Keeps the rows as the result of the last batch command.
	 */
	synchronized void setLastResult(List<ItemWriter> rows, String[] columns)
	{
		Table result = new Table();
		for (String c : columns)
			result.names.add(c);
		result.rows.addAll(rows);
		lastResult = result;
	}
}
