package TaldaDex;

import java.util.ArrayList;
import java.util.List;

/**
 * A table of result rows built in memory: its columns and its rows of named cells.
 */
class ResultTable
{
	final ColumnDefinition[] columns;
	final List<ItemWriter> rows = new ArrayList<ItemWriter>();

	ResultTable(ColumnDefinition[] columns)
	{
		this.columns = columns;
	}
}
