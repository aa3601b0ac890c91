package TaldaDex;

import java.util.ArrayList;

/**
 * The rows read from one reply block, each an Object[] of column values.
 */
class QueryInfo
{
	private ArrayList<Object[]> rows = new ArrayList<Object[]>();

	public void addRow(Object[] row)
	{
		rows.add(row);
	}

	public Object[] getRow(int index)
	{
		return rows.get(index);
	}

	public int getRowCount()
	{
		return rows.size();
	}

	public int size()
	{
		return rows.size();
	}

	/**
	 * Drops the rows; the store is empty afterwards.
	 */
	public void close()
	{
		rows = new ArrayList<Object[]>();
	}

	public void release()
	{
		close();
	}
}
