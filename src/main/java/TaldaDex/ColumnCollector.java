package TaldaDex;

import java.util.ArrayList;
import java.util.List;

/**
 * The columns found while sampling the documents of one source (collection or view), in the
 * order they were first seen.
 */
final class ColumnCollector
{
	public final String sourceName;
	public final List<ColumnStat> columns = new ArrayList<ColumnStat>();

	public ColumnCollector(String sourceName)
	{
		this.sourceName = sourceName;
	}

	/**
	 * The column with the given name, or null.
	 */
	public ColumnStat find(String name)
	{
		for (ColumnStat column : columns)
		{
			if (column.name.equals(name))
				return column;
		}
		return null;
	}
}
