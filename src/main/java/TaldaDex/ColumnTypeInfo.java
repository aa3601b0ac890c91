package TaldaDex;

import java.sql.JDBCType;

/**
 * The declared SQL type of a column.
 */
class ColumnTypeInfo
{
	private final JDBCType type;

	ColumnTypeInfo(JDBCType type)
	{
		this.type = type;
	}

	public JDBCType getType()
	{
		return type;
	}
}
