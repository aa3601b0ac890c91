package TaldaDex;

/**
 * The type an expression was found to have: the type of the column it gives, when it gives one
 * as it stands, else the type of its value.
 */
final class ResolvedType
{
	private final SqlTypeRef columnType;
	private final SqlTypeRef valueType;

	ResolvedType(SqlTypeRef columnType, SqlTypeRef valueType)
	{
		this.columnType = columnType;
		this.valueType = valueType;
	}

	public SqlTypeRef getColumnType()
	{
		return columnType;
	}

	public SqlTypeRef getValueType()
	{
		return valueType;
	}
}
