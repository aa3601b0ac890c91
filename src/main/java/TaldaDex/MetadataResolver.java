package TaldaDex;

import java.util.Hashtable;

/**
 * The columns of the tables a statement reads, as the session knows them: the columns of the
 * statement's tables (BaseConnection.getColumnsByTable) when a statement is given and names the
 * table, else the session's metadata.
 */
public class MetadataResolver
{
	private final BaseConnection connection;
	private final Statement statement;

	public MetadataResolver(BaseConnection connection, Statement statement)
	{
		this.connection = connection;
		this.statement = statement;
	}

	public ColumnDefinition[] getColumns(String catalog, String schema, String table) throws Exception
	{
		if (statement != null && table != null)
		{
			Hashtable<String, ColumnSet> known = connection.getColumnsByTable(statement);
			ColumnSet columns = known.get(table.toLowerCase());
			if (columns != null)
				return columns.getColumns();
		}
		return connection.getColumns(catalog, schema, table);
	}
}
