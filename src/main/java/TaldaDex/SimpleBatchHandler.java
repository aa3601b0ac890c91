package TaldaDex;

/**
 * The batch of the "General" batch operation mode: every statement runs as a plain command of
 * the session, one after the other, as BatchQueryHandler runs them.
 */
public class SimpleBatchHandler extends BatchQueryHandler
{
	public SimpleBatchHandler(BaseConnection session)
	{
		super(session);
	}
}
