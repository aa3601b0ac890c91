package TaldaDex;

/**
 * Reads one row per reply document with the columns of a ColumnSpec (paths into the document),
 * as used for command replies such as {ok, code, errmsg, n}.
 */
final class ExchangeContext extends StageFactory
{
	private final String[] paths;

	public ExchangeContext(ConnectionSettings settings, ColumnSpec spec)
	{
		this.settings = settings;
		this.paths = new String[spec.size()];
		for (int i = 0; i < paths.length; i++)
		{
			String path = spec.getPath(i);
			paths[i] = path == null ? null : path.trim();
		}
	}

	@Override
	QueryPlan createPlan(QueryInfo queryInfo)
	{
		return new ArrayFlattener(settings, queryInfo, (String) null, paths, null);
	}
}
