package TaldaDex;

import java.sql.JDBCType;

/**
 * The SQL type of an expression's value, by its java.sql.Types code.
 */
public final class ResultType
{
	private final int code;

	public ResultType(int code)
	{
		this.code = code;
	}

	public int getCode()
	{
		return this.code;
	}

	public String getName()
	{
		try
		{
			return JDBCType.valueOf(this.code).getName();
		}
		catch (IllegalArgumentException e)
		{
			return String.valueOf(this.code);
		}
	}

	@Override
	public String toString()
	{
		return getName();
	}
}
