package TaldaDex;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * The name/value properties of a column (such as SystemDataType).
 */
final class ColumnProperties
{
	private ColumnProperties()
	{
	}

	/**
	 * The properties of a flat name/value list (name, value, name, value, ...), with the given
	 * ones added over them.
	 */
	public static Hashtable<String, String> create(List<?> extendedInfo, Map<String, String> properties)
	{
		Hashtable<String, String> result = ColumnDefinition.toProperties(extendedInfo);
		if (properties != null)
			result.putAll(properties);
		return result;
	}
}
