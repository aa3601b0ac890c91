package TaldaDex;

/**
 * A parameter of a statement the driver writes itself (p0, p1, ... for the ? markers in order).
 */
public class SqlParameter extends Parameter
{
	public SqlParameter(String name, int sqlType, Object value)
	{
		super(name, sqlType, value);
	}
}
