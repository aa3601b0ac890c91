package TaldaDex;

/**
 * A selected call of a scalar function.
 */
public class FunctionElement extends SelectElement
{
	public FunctionElement(Expression expression)
	{
		super(expression);
	}
}
