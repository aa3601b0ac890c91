package TaldaDex;

/**
 * Where a script run finds scripts by file name (such as "AddDocument.rsb" or "sys_tables.rsd").
 */
public interface ScriptStore
{
	/**
	 * The text of the script of that name (case ignored), or null.
	 */
	String load(String fileName) throws JsonException;

	default boolean exists(String fileName) throws JsonException
	{
		return load(fileName) != null;
	}
}
