package TaldaDex;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of values held in memory with the definitions of their columns.
 */
final class ResultBatch
{
	public final ColumnDefinition[] fields;
	public final List<Object[]> rows = new ArrayList<Object[]>();

	public ResultBatch(ColumnDefinition[] fields)
	{
		this.fields = fields;
	}
}
