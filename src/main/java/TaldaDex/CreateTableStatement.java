package TaldaDex;

/**
 * CREATE TABLE name (columns) for the cache database, as SqlWriter writes it.
 */
public class CreateTableStatement
{
	private final QueryPart parent;
	private QueryDefinition table;
	private ItemList<MetaColumnSpec> columns = new ItemList<MetaColumnSpec>();

	public CreateTableStatement(QueryPart parent)
	{
		this.parent = parent;
	}

	public QueryDefinition getTable()
	{
		return table;
	}

	public void setTable(QueryDefinition table)
	{
		this.table = table;
	}

	public ItemList<MetaColumnSpec> getColumns()
	{
		return columns;
	}

	public void setColumns(ItemList<MetaColumnSpec> columns)
	{
		this.columns = columns;
	}
}
