package TaldaDex;

/**
 * Logs the pages a paged result set reads: each page's token, row count and time, and the query's
 * total rows and time.
 */
public final class PageLog
{
	private PageLog()
	{
	}

	public static void logPage(BaseConnection context, String token, int count, long startTime)
	{
		if (context != null)
			context.logInfo("Page " + (ByteCodec.isEmpty(token) ? "(last)" : token) + ": " + count + " row(s) in "
					+ (System.currentTimeMillis() - startTime) + " ms.", 2);
	}

	public static void logTotal(BaseConnection context, String name, int level, long total, long startTime)
	{
		if (context != null)
			context.logInfo(name + ": " + total + " row(s) in " + (System.currentTimeMillis() - startTime) + " ms.", Math.max(1, level));
	}
}
