package TaldaDex;

/**
 * A selected column (or *), read from its table's column.
 */
public class ColumnElement extends SelectElement
{
	public ColumnElement(Expression expression)
	{
		super(expression);
	}
}
