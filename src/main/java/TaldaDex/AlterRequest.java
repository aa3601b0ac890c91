package TaldaDex;

/**
 * ALTER TABLE [IF EXISTS] name followed by one action (ADD/ALTER/DROP COLUMN).
 */
public class AlterRequest
{
	private final QueryDefinition table;
	private final ScriptAlterSpec spec;
	private final boolean ifExists;

	public AlterRequest(QueryDefinition table, ScriptAlterSpec spec, boolean ifExists)
	{
		this.table = table;
		this.spec = spec;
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

	public ScriptAlterSpec getSpec()
	{
		return spec;
	}

	public boolean isIfExists()
	{
		return ifExists;
	}
}
