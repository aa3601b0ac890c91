package TaldaDex;

/**
 * State shared by the nodes of one parse: the SQL text and the count of parameters seen, which
 * numbers positional parameters.
 */
public class ParseContext
{
	private final String sql;
	private int parameterCount;

	public ParseContext(String sql)
	{
		this.sql = sql;
	}

	public String getSql()
	{
		return this.sql;
	}

	/**
	 * The zero-based position of the next parameter.
	 */
	int nextParameterIndex()
	{
		return this.parameterCount++;
	}

	public int getParameterCount()
	{
		return this.parameterCount;
	}
}
