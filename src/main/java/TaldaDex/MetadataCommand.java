package TaldaDex;

/**
 * A command that reads the driver's own metadata tables (sys_tables, sys_columns, ...): its
 * statement runs on a metadata provider of the session rather than on the source.
 */
public class MetadataCommand extends BaseCommand implements StatusListener
{
	public MetadataCommand(BaseConnection connection, SqlStatement statement)
	{
		super(connection, statement);
	}

	/**
	 * Whether the table is one of the driver's system tables (its name starts with sys_), which
	 * the metadata provider serves as the session's getColumns does.
	 */
	public static boolean isSystemTable(String tableName)
	{
		return tableName != null && tableName.toLowerCase().startsWith("sys_");
	}

	@Override
	protected CacheResult execute() throws Exception
	{
		// The statement's parameters take their values first, so its criteria read them.
		if (parameters != null && parameters.size() > 0 && statement.getParsed() != null)
			ParameterizedQueryExecutor.bind(statement.getParsed(), parameters);
		DriverConnection metadata = new MetadataProvider(connection);
		QueryRequest request = new QueryRequest(statement, parameters, connection.getIntProperty("MaxRows", -1));
		return metadata.executeQuery(request, this, 0);
	}

	@Override
	public void onStatus(String message, int level)
	{
		connection.logInfo(message, level);
	}
}
