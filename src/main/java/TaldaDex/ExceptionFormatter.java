package TaldaDex;

/**
 * The text of an error for the log: its message followed by those of its causes.
 */
public final class ExceptionFormatter
{
	private ExceptionFormatter()
	{
	}

	public static String format(Exception e)
	{
		StringBuilder sb = new StringBuilder(ByteCodec.messageOf(e));
		for (Throwable c = e.getCause(); c != null && c != c.getCause(); c = c.getCause())
		{
			if (c.getMessage() != null && sb.indexOf(c.getMessage()) < 0)
				sb.append(" (").append(c.getMessage()).append(')');
		}
		return sb.toString();
	}
}
