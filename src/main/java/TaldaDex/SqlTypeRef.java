package TaldaDex;

/**
 * A data type by its java.sql.Types code.
 */
final class SqlTypeRef
{
	private final int typeId;

	SqlTypeRef(int typeId)
	{
		this.typeId = typeId;
	}

	public int getTypeId()
	{
		return typeId;
	}
}
