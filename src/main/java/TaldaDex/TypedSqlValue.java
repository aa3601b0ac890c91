package TaldaDex;

/**
 * A SqlValue of a typed value (a literal of a statement).
 */
class TypedSqlValue extends SqlValue
{
	private final TypedValue value;

	TypedSqlValue(TypedValue value)
	{
		this.value = value;
	}

	@Override
	public int getType()
	{
		return value.getKind();
	}

	@Override
	public Object getValue()
	{
		return value.getValue();
	}

	/**
	 * Null first, then by value (TypedValue.compareTo).
	 */
	@Override
	public int compareWith(SqlValue other)
	{
		TypedValue that = other instanceof TypedSqlValue ? ((TypedSqlValue) other).value : TypedValue.of(other.getValue());
		return new Value(value).compareTo(new Value(that));
	}
}
