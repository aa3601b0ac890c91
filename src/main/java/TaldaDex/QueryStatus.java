package TaldaDex;

/**
 * The state of a running query as flags: cancelled by the caller, aborted on an error.
 */
public final class QueryStatus
{
	public static final int RUNNING = 0;
	public static final int CANCELLED = 1;
	public static final int ABORTED = 2;

	private QueryStatus()
	{
	}

	public static boolean isCancelled(int status)
	{
		return (status & CANCELLED) != 0;
	}

	public static boolean isAborted(int status)
	{
		return (status & ABORTED) != 0;
	}
}
