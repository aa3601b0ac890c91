package TaldaDex;

/**
 * The result of a query whose rows were made by the driver (a batch held in memory) instead of
 * read from the server.
 */
final class EmptyCursor extends RowListResult
{
	public EmptyCursor(ResultBatch batch)
	{
		super(batch.fields, batch.rows);
	}
}
