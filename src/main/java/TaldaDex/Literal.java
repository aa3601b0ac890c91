package TaldaDex;

import java.sql.Types;

/**
 * A constant written in the SQL text: a string, a number, NULL, TRUE or FALSE.
 */
public class Literal extends Value
{
	public Literal(TypedValue value)
	{
		super(value);
	}

	public int getKind()
	{
		return getValue().getKind();
	}

	/**
	 * The SQL form of a value: quoted text with doubled quotes, plain numbers, NULL, TRUE/FALSE.
	 */
	static String toSqlText(TypedValue value)
	{
		if (value == null || value.isUnresolved())
			return "?";
		if (value.isNull())
			return "NULL";
		Object raw = value.getValue();
		if (raw instanceof Boolean)
			return ((Boolean) raw).booleanValue() ? "TRUE" : "FALSE";
		if (raw instanceof Number || value.getKind() == Types.NUMERIC)
			return value.asString("");
		return "'" + value.asString("").replace("'", "''") + "'";
	}
}
