package TaldaDex;

/**
 * A meta query rewritten onto the system tables, run on its database in batches of limit rows.
 */
public class MetaQuery
{
	public MetaDatabase database;
	public SqlStatement statement;
	public int limit;

	public CacheResult execute(ParameterList parameters) throws Exception
	{
		SqlNode parsed = statement.getParsed();
		String sql = parsed != null ? parsed.toSql() : statement.getSql();
		return new QueryFactory().create(database, limit, sql).execute(parameters);
	}
}
