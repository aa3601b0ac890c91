package TaldaDex;

/**
 * Finds the types of the columns a statement reads, from the connection's column metadata of the
 * statement's table.
 */
class TypeResolver
{
	private final BaseConnection connection;
	private Statement context;

	TypeResolver(BaseConnection connection)
	{
		this.connection = connection;
	}

	public void initialize(Statement context, Object options)
	{
		this.context = context;
	}

	/**
	 * The java.sql.Types code of a column of the statement's table, or null when it is not known.
	 */
	public Integer columnType(String column)
	{
		QueryDefinition table = context == null ? null : context.getTable();
		if (table == null || column == null)
			return null;
		try
		{
			for (ColumnDefinition c : connection.getColumns(table.getCatalog(), table.getSchema(), table.getTableName()))
				if (column.equalsIgnoreCase(c.getColumnName()))
					return c.getDataType();
		}
		catch (Exception e)
		{
			// unknown table: no type
		}
		return null;
	}
}
