package TaldaDex;

import java.util.ArrayList;
import java.util.List;

/**
 * The result of a ResultTable whose rows are ItemWriter rows: each read cell by column name.
 */
class TableResult extends RowListResult
{
	TableResult(ResultTable table)
	{
		super(table.columns, rowsOf(table));
	}

	private static List<Object[]> rowsOf(ResultTable table)
	{
		List<Object[]> rows = new ArrayList<Object[]>();
		for (Object item : table.rows)
		{
			ItemWriter row = (ItemWriter) item;
			Object[] values = new Object[table.columns.length];
			for (int i = 0; i < values.length; i++)
				values[i] = row.get(table.columns[i].getColumnName());
			rows.add(values);
		}
		return rows;
	}
}
