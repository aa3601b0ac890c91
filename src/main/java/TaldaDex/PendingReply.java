package TaldaDex;

/**
 * Reply buffer for one request that waits at most the given number of seconds for the reply
 * (0 keeps the connection's ReplyTimeout).
 */
final class PendingReply extends ByteSource
{
	private PendingReply(int timeoutSeconds)
	{
		super(1, 4096, timeoutSeconds);
	}

	public static PendingReply create(int timeoutSeconds)
	{
		return new PendingReply(timeoutSeconds);
	}
}
