package TaldaDex;

/**
 * CREATE TABLE [IF NOT EXISTS] name (columns).
 */
public class CreateRequest
{
	private final QueryDefinition table;
	private final ColumnSpecs<DdlColumnSpec> columns;
	private final boolean ifNotExists;

	public CreateRequest(QueryDefinition table, ColumnSpecs<DdlColumnSpec> columns, boolean ifNotExists)
	{
		this.table = table;
		this.columns = columns;
		this.ifNotExists = ifNotExists;
	}

	public String getTableName()
	{
		return table.getName();
	}

	public QueryDefinition getQuery()
	{
		return table;
	}

	public ColumnSpecs<DdlColumnSpec> getColumns()
	{
		return columns;
	}

	public boolean isIfNotExists()
	{
		return ifNotExists;
	}
}
