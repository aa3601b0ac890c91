package TaldaDex;

/**
 * The column definitions of one collection, as the connection reports them.
 */
final class CollectionSchema
{
	private final ColumnDefinition[] columns;

	private CollectionSchema(ColumnDefinition[] columns)
	{
		this.columns = columns == null ? new ColumnDefinition[0] : columns;
	}

	public static CollectionSchema load(ConnectionContext connection, String catalog, String database, String collection)
			throws Exception
	{
		return new CollectionSchema(connection.getColumns(catalog, database, collection));
	}

	/**
	 * The column with the given name (case ignored), or null.
	 */
	public ColumnDefinition getColumn(String name)
	{
		for (ColumnDefinition column : columns)
		{
			if (column.getColumnName() != null && column.getColumnName().equalsIgnoreCase(name))
				return column;
		}
		return null;
	}
}
