package TaldaDex;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a query read from a server cursor as they are asked for: column i of a row is the
 * cursor's value at offset + i. The rows read are kept, so the result can be moved back and
 * counted.
 */
class StreamingCursor implements CacheResult
{
	private final ColumnDefinition[] fields;
	private final RowCursor cursor;
	/**
	 * The place of the first column in the cursor's rows.
	 */
	protected final int offset;
	private final List<Object[]> rows = new ArrayList<Object[]>();
	private int position = -1;
	private boolean exhausted;
	private CacheContext cacheContext;

	public StreamingCursor(ColumnDefinition[] fields, RowCursor cursor, ConnectionContext context)
	{
		this(fields, cursor, 0, context);
	}

	protected StreamingCursor(ColumnDefinition[] fields, RowCursor cursor, int offset, ConnectionContext context)
	{
		this.fields = fields;
		this.cursor = cursor;
		this.offset = offset;
	}

	/**
	 * Reads the next row of the cursor; false when there is none.
	 */
	private boolean readRow() throws Exception
	{
		if (this.exhausted)
			return false;
		if (!this.cursor.next())
		{
			this.exhausted = true;
			this.cursor.close();
			return false;
		}
		checkRow(this.cursor);
		Object[] row = new Object[this.fields.length];
		for (int i = 0; i < row.length; i++)
			row[i] = this.cursor.getValue(this.offset + i);
		this.rows.add(row);
		return true;
	}

	/**
	 * Checks the values that come before the columns in the cursor's rows.
	 */
	protected void checkRow(RowCursor cursor) throws Exception
	{
	}

	private boolean readTo(int row) throws Exception
	{
		while (this.rows.size() <= row)
		{
			if (!readRow())
				return false;
		}
		return true;
	}

	@Override
	public boolean previous() throws Exception
	{
		if (this.position > -1)
			this.position--;
		return this.position > -1;
	}

	@Override
	public boolean next() throws Exception
	{
		if (readTo(this.position + 1))
		{
			this.position++;
			return true;
		}
		this.position = this.rows.size();
		return false;
	}

	@Override
	public boolean moveTo(int row) throws Exception
	{
		if (row < 0)
		{
			this.position = -1;
			return false;
		}
		if (readTo(row))
		{
			this.position = row;
			return true;
		}
		this.position = this.rows.size();
		return false;
	}

	@Override
	public void close() throws Exception
	{
		this.exhausted = true;
		this.cursor.close();
	}

	@Override
	public ColumnDefinition[] getColumns() throws Exception
	{
		return this.fields;
	}

	@Override
	public Object getValue(int col) throws Exception
	{
		if (this.position < 0 || this.position >= this.rows.size())
			throw new JsonException("CacheResult", ErrorFactory.message("The cursor is not positioned on a row."));
		return valueOf(this.rows.get(this.position), col);
	}

	@Override
	public Object getValueAt(int row, int col) throws Exception
	{
		if (row < 0 || !readTo(row))
			throw new JsonException("CacheResult", ErrorFactory.format("Row {0} does not exist.", new Object[] { row }));
		return valueOf(this.rows.get(row), col);
	}

	private Object valueOf(Object[] row, int col) throws JsonException
	{
		if (col < 0 || col >= this.fields.length)
			throw new JsonException("CacheResult", ErrorFactory.format("Column {0} does not exist.", new Object[] { col }));
		return row[col];
	}

	@Override
	public int getColumnCount()
	{
		return this.fields.length;
	}

	/**
	 * Reads every row.
	 */
	@Override
	public int getRowCount() throws Exception
	{
		while (readRow())
		{
		}
		return this.rows.size();
	}

	@Override
	public void setContext(CacheContext cctx)
	{
		this.cacheContext = cctx;
	}
}
