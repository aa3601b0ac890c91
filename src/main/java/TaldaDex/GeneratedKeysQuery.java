package TaldaDex;

/**
 * The query behind Statement.getGeneratedKeys: the rows the session keeps in its LastResultInfo
 * table for the last insert (the _id of each document and whether it was written), read as they
 * are when the query runs. No table yet gives an empty result.
 */
public class GeneratedKeysQuery extends BaseCommand
{
	static final String TABLE = "LastResultInfo";

	public GeneratedKeysQuery(BaseConnection session)
	{
		super(session, null);
	}

	@Override
	protected CacheResult execute() throws Exception
	{
		QueryBuilder builder = this.connection.getQueryBuilder();
		if (builder == null || !builder.hasTable(TABLE))
			return new EmptyResult();
		return builder.query(TABLE);
	}
}
