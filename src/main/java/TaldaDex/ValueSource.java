package TaldaDex;

/**
 * The literal a table source is given (asys_tables('TABLE')), as the source of the statement that
 * reads it.
 */
public class ValueSource extends MetadataTableSource
{
	private final Value expression;

	public ValueSource(Value expression)
	{
		super(null, null, null, null, null, null);
		this.expression = expression;
	}

	public Value getExpression()
	{
		return expression;
	}
}
