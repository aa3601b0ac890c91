package TaldaDex;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives the column definitions a SELECT returns from its table: every column for SELECT *, else
 * the selected columns in select-list order, matched by name ignoring case.
 */
public class StatementColumnResolver
{
	private final ConnectionContext context;
	private final MongoConnection connection;
	private final String schema;

	/**
	 * Columns are looked up through the context, in the given schema (database), or in the
	 * connection's database when none is given.
	 */
	public StatementColumnResolver(ConnectionContext context, MongoConnection connection, String schema)
	{
		this.context = context;
		this.connection = connection;
		this.schema = schema;
	}

	public ColumnDefinition[] getColumns(String tableName, StatementPart statement) throws Exception
	{
		ObjectRefStatement select = (ObjectRefStatement) statement;
		String database = this.schema;
		if (select.getFrom() != null && select.getFrom().getDatabase() != null)
			database = select.getFrom().getDatabase();
		if (database == null && this.connection != null && this.connection.getSettings() != null)
			database = this.connection.getSettings().database;
		ColumnDefinition[] all = this.context.getColumns(null, database, tableName);
		if (select.isSelectAll())
			return all;

		List<ColumnDefinition> result = new ArrayList<ColumnDefinition>();
		for (Expression e : select.getFields())
		{
			if (e instanceof WildcardExpression)
			{
				for (ColumnDefinition d : all)
					result.add(d);
				continue;
			}
			String name = e.getColumnName();
			ColumnDefinition found = null;
			for (ColumnDefinition d : all)
			{
				if (name != null && name.equalsIgnoreCase(d.getName()))
					found = d;
			}
			if (found == null)
				throw new JsonException("ResolveColumns", "Unknown column '" + (name != null ? name : e.getName()) + "' in table '" + tableName + "'.");
			result.add(found);
		}
		return result.toArray(new ColumnDefinition[result.size()]);
	}
}
