package TaldaDex;

/**
 * What a cursor operation runs for: where its progress messages go (null: to the connection's
 * log).
 */
final class OperationContext
{
	private final StatusListener notice;

	public OperationContext(StatusListener notice)
	{
		this.notice = notice;
	}

	public StatusListener getNotice()
	{
		return this.notice;
	}
}
