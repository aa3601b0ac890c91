package TaldaDex;

/**
 * Something that tells the columns of the rows it gives.
 */
public interface ColumnProvider
{
	ColumnDefinition[] getColumns() throws Exception;

	int getColumnCount();
}
