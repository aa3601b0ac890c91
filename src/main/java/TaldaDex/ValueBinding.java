package TaldaDex;

/**
 * A column expression with the value bound to it.
 */
public interface ValueBinding
{
	ColumnDefinition getExpression();

	TypedValue getValue();
}
