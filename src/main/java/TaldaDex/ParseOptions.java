package TaldaDex;

/**
 * How statement text is written: in the SQL of a dialect, or (no dialect) in the SQL both cache
 * databases read (see SqlWriter).
 */
public class ParseOptions
{
	private final SqlDialect dialect;

	public ParseOptions(SqlDialect dialect)
	{
		this.dialect = dialect;
	}

	public SqlDialect getDialect()
	{
		return dialect;
	}
}
