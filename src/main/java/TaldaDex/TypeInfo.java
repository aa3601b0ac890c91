package TaldaDex;

/**
 * Sizes of a java.sql.Types type.
 */
final class TypeInfo
{
	private TypeInfo()
	{
	}

	/**
	 * {column size, precision, scale} of a value of the type; the type name and a format, when
	 * given, are not needed for the types described here.
	 */
	public static int[] getDetails(int sqlType, String typeName, String format)
	{
		int length = SqlTypes.defaultLength(sqlType);
		return new int[] { length, length, SqlTypes.defaultScale(sqlType) };
	}
}
