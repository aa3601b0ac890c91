package TaldaDex;

/**
 * The rows of a command's cursor (first batch, then getMore batches): each row of the cursor
 * begins with the reply's ok, code, errmsg and cursor id, then the columns. A reply that is not
 * ok is the server's error.
 */
final class PagedCursor extends StreamingCursor
{
	public PagedCursor(ColumnDefinition[] fields, ResultSetCursor cursor, int offset, ConnectionContext context)
	{
		super(fields, cursor, offset, context);
	}

	@Override
	protected void checkRow(RowCursor cursor) throws Exception
	{
		Object ok = cursor.getValue(0);
		if (Strings.compareNumeric(ok + "", 0, Utils.defaultLocale) != 1)
			throw ErrorMessages3.formatError("executeQuery", "Error code: [{0}] - \"{1}\".", cursor.getValue(1), cursor.getValue(2));
	}
}
