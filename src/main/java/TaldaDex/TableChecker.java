package TaldaDex;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;

/**
 * Whether the cache database has a table, as its JDBC metadata lists its tables.
 */
public final class TableChecker
{
	private TableChecker()
	{
	}

	/**
	 * Whether the cache database has a table of that name (without case), in the table's schema
	 * or else the connection's current schema (any schema when the database has none).
	 */
	public static boolean exists(CacheProvider provider, QueryDefinition table) throws Exception
	{
		provider.open();
		java.sql.Connection db = provider.getConnection();
		DatabaseMetaData md = db.getMetaData();
		String schema = Strings.isNullOrEmpty(table.getSchema()) ? db.getSchema() : table.getSchema();
		try (ResultSet rs = md.getTables(null, null, "%", new String[] { "TABLE" }))
		{
			while (rs.next())
			{
				if (table.getName().equalsIgnoreCase(rs.getString("TABLE_NAME"))
						&& (schema == null || schema.equalsIgnoreCase(rs.getString("TABLE_SCHEM"))))
					return true;
			}
		}
		return false;
	}
}
