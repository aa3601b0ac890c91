package TaldaDex;

/**
 * A selected computed expression, read by its label.
 */
public class ExpressionElement extends SelectElement
{
	public ExpressionElement(Expression expression)
	{
		super(expression);
	}
}
