package TaldaDex;

import java.util.List;

/**
 * A RowReader over the rows of a session Cursor; a column is found by its name in the cursor's
 * column definitions (case ignored) and read from the row cell of that name.
 */
final class CursorRowReader implements RowReader
{
	private final ColumnDefinition[] columns;
	private final List rows;
	private int index = -1;

	public CursorRowReader(Cursor cursor) throws Exception
	{
		this.columns = cursor.getColumns();
		this.rows = cursor.getRows();
	}

	@Override
	public int columnIndex(String name)
	{
		for (int i = 0; i < columns.length; i++)
		{
			if (columns[i].getName() != null && columns[i].getName().equalsIgnoreCase(name))
				return i;
		}
		return -1;
	}

	@Override
	public boolean next()
	{
		if (index + 1 >= rows.size())
		{
			index = rows.size();
			return false;
		}
		index++;
		return true;
	}

	@Override
	public String getString(int column)
	{
		if (column < 0 || column >= columns.length || index < 0 || index >= rows.size())
			return null;
		ItemWriter row = (ItemWriter) rows.get(index);
		return row == null ? null : row.getField(columns[column].getName());
	}
}
