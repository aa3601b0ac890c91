package TaldaDex;

/**
 * The accessor of a JSON access expression: its kind (member or element access) and the index
 * and value expressions.
 */
final class JsonElement
{
	private final int kind;
	private final Expression index;
	private final Expression value;

	public JsonElement(int kind, Expression index, Expression value)
	{
		this.kind = kind;
		this.index = index;
		this.value = value;
	}

	public int getKind()
	{
		return kind;
	}

	public Expression getIndex()
	{
		return index;
	}

	public Expression getValue()
	{
		return value;
	}
}
