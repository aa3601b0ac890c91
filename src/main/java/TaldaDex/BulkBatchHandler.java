package TaldaDex;

/**
 * The batch of INSERT, UPDATE and DELETE statements of a source that takes data changes in bulk:
 * each statement becomes one entry of the write command its execution sends, one statement
 * after the other, as BatchQueryHandler runs them.
 */
public class BulkBatchHandler extends BatchQueryHandler
{
	public BulkBatchHandler(BaseConnection session)
	{
		super(session);
	}
}
