package TaldaDex;

import java.util.List;

/**
 * A cursor over a table of the session (such as a batch's #Temp table or the last result): its
 * rows (ItemWriter cells by column name) and column definitions.
 */
interface Cursor
{
	List getRows() throws Exception;

	ColumnDefinition[] getColumns() throws Exception;

	void close();
}
