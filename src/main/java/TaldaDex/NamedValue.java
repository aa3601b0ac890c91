package TaldaDex;

/**
 * A column value a write adds of its own (a generated _id): the column's name and its value.
 */
class NamedValue extends ValueBase
{
	NamedValue(String name, Value value)
	{
		super(new SqlExpression(name, value));
	}
}
