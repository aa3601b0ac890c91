package TaldaDex;

/**
 * A SELECT on an asys_* meta table, answered by MetaTableProvider on the session: the meta tables
 * are built in the cache database and the SELECT runs there.
 */
public class MetaTableCommand extends BaseCommand
{
	public MetaTableCommand(BaseConnection connection, SqlStatement statement)
	{
		super(connection, statement);
	}

	public static boolean isMetaTable(String tableName)
	{
		return tableName != null && tableName.toLowerCase().startsWith("asys_");
	}

	@Override
	protected CacheResult execute() throws Exception
	{
		ParameterList list = new ParameterList();
		for (int i = 1; parameters != null && i <= parameters.size(); i++)
		{
			ParameterSet.Entry e = parameters.get(i);
			list.add(new Parameter(e == null ? null : e.name, e == null ? java.sql.Types.VARCHAR : e.sqlType, e == null ? null : e.value));
		}
		return new MetaTableProvider().run(new MetaDatabase(connection), new MetaCommand(statement.getSql()), list);
	}
}
