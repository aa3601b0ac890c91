package TaldaDex;

/**
 * CREATE TABLE: the statement the MySQL-protocol server recognises (the privilege checked is
 * CREATE), and the table with its columns that SqlWriter writes for the cache database.
 */
public class CreateTableStatement extends DatabaseCommand
{
	private final QueryPart parent;
	private QueryDefinition table;
	private ItemList<MetaColumnSpec> columns = new ItemList<MetaColumnSpec>();

	public CreateTableStatement(String text, QueryDefinition target)
	{
		super(text, target);
		this.parent = null;
		this.table = target;
	}

	public CreateTableStatement(QueryPart parent)
	{
		super(null, null);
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
