package TaldaDex;

/**
 * The result of a query that can't return rows (LIMIT 0): its columns and no row; nothing is sent
 * to the server.
 */
final class NoRowsCursor extends RowListResult
{
	public NoRowsCursor(ColumnDefinition[] fields)
	{
		super(fields, null);
	}
}
