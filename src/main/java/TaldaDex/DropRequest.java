package TaldaDex;

/**
 * DROP TABLE [IF EXISTS] name.
 */
public class DropRequest
{
	private final QueryDefinition table;
	private final boolean ifExists;

	public DropRequest(QueryDefinition table, boolean ifExists)
	{
		this.table = table;
		this.ifExists = ifExists;
	}

	public String getTableName()
	{
		return table.getName();
	}

	public QueryDefinition getQuery()
	{
		return table;
	}

	public boolean isIfExists()
	{
		return ifExists;
	}
}
