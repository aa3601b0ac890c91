package TaldaDex;

/**
 * A target column named on its own, with no value assigned.
 */
public class SqlColumn extends SqlExpression
{
	public SqlColumn(String name)
	{
		super(name, null);
	}
}
