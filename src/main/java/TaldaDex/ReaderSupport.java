package TaldaDex;

/**
 * How a script connection reads a statement: the date/time format of the source's values, and
 * whether the statement is native (a command of the source, not the driver's SQL).
 */
final class ReaderSupport
{
	private ReaderSupport()
	{
	}

	/**
	 * Gives the statement's handler the text format of the source's date/time values.
	 */
	static void apply(SqlStatement statement, ResultHandler handler, String datePattern)
	{
		if (handler instanceof ScriptResultHandler)
			((ScriptResultHandler) handler).setDateFormat(datePattern);
	}

	/**
	 * A shell command, or any statement when QueryPassthrough hands statements to the source as
	 * they are.
	 */
	static boolean isNative(ScriptContext context, QueryRequest request)
	{
		if (request.getStatement().isDirect())
			return true;
		ConnectionContext c = context.getConnection();
		return c instanceof BaseConnection && ((BaseConnection) c).isQueryPassthrough();
	}
}
