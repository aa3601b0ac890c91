package TaldaDex;

/**
 * A column set to a value (in an INSERT's column list).
 */
public class Assignment extends SqlExpression
{
	public Assignment(String name, Expression value)
	{
		super(name, value);
	}
}
