package TaldaDex;

/**
 * Access into a JSON value: the element names the document (its value), the member name or array
 * position (its index) and the kind of step. type is the SQL type the access returns (text or
 * JSON). The value is taken from the document by the server or the driver's function engine, so
 * it is unresolved here.
 */
public class JsonAccessExpression extends ExpressionNode
{
	private final int type;
	private final JsonElement element;

	public JsonAccessExpression(int type, JsonElement element)
	{
		this.type = type;
		this.element = element;
	}

	public int getType()
	{
		return this.type;
	}

	public JsonElement getElement()
	{
		return this.element;
	}

	@Override
	public int getResultType()
	{
		return this.type;
	}

	@Override
	public Expression[] getChildren()
	{
		return new Expression[] { this.element.getValue(), this.element.getIndex() };
	}

	@Override
	public TypedValue evaluate(ValueLookup row)
	{
		return TypedValue.UNRESOLVED;
	}

	@Override
	public String toSql()
	{
		return this.element.getValue().toSql() + "[" + this.element.getIndex().toSql() + "]";
	}
}
