package TaldaDex;

import java.util.ArrayList;

/**
 * A result with the given columns and no rows.
 */
class StaticResult extends RowListResult
{
	StaticResult(ColumnList columns)
	{
		super(definitions(columns), new ArrayList<Object[]>());
	}

	private static ColumnDefinition[] definitions(ColumnList columns)
	{
		ColumnDefinition[] result = new ColumnDefinition[columns.size()];
		for (int i = 0; i < result.length; i++)
			result[i] = (ColumnDefinition) columns.get(i);
		return result;
	}
}
