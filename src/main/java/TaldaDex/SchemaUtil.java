package TaldaDex;

/**
 * Questions about the schema of the cache database.
 */
public final class SchemaUtil
{
	private SchemaUtil()
	{
	}

	/**
	 * Whether the cache database has the table (see TableChecker); a failure to look is the
	 * driver's error.
	 */
	public static boolean exists(CacheExecutor executor, ObjectName table) throws ConversionException
	{
		try
		{
			return TableChecker.exists(executor.getProvider(), new QueryDefinition(table.getCatalog(), table.getSchema(), table.getName()));
		}
		catch (Exception e)
		{
			throw ExceptionWrapper.wrap(e);
		}
	}
}
