package TaldaDex;

/**
 * A selected aggregate (COUNT, SUM, AVG, MIN, MAX).
 */
public class AggregateElement extends SelectElement
{
	public AggregateElement(Expression expression)
	{
		super(expression);
	}
}
