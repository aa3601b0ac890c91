package TaldaDex;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One change of an updategram sync block on a table: an INSERT (an after element alone), a DELETE
 * (a before element alone) or an UPDATE (a before element and its after element). toSql(false)
 * is its parameterized statement, with parameters in the order of their markers; toSql(true) the
 * INSERT of its row into the table's staging table (tableName#Temp), whose parameters
 * getStagingParameters gives.
 */
final class SyncStatement
{
	static final int INSERT = 1, UPDATE = 2, DELETE = 3;

	final int kind;
	final String tableName;
	final List<SyncParameter> parameters = new ArrayList<SyncParameter>();
	private final Map<String, String> before;
	private final Map<String, String> after;

	SyncStatement(String tableName, Map<String, String> before, Map<String, String> after)
	{
		this.tableName = tableName;
		this.before = before == null ? new LinkedHashMap<String, String>() : before;
		this.after = after == null ? new LinkedHashMap<String, String>() : after;
		this.kind = before == null ? INSERT : after == null ? DELETE : UPDATE;
		if (kind != DELETE)
			add(parameters, this.after);
		if (kind != INSERT)
			add(parameters, this.before);
	}

	private static void add(List<SyncParameter> list, Map<String, String> values)
	{
		for (String value : values.values())
			list.add(new SyncParameter("@p" + (list.size() + 1), value));
	}

	static String quote(String name)
	{
		return "[" + name.replace("]", "]]") + "]";
	}

	/**
	 * The columns a staged row of this change holds: the after values, then the before values the
	 * after element does not give (those identify the row).
	 */
	Map<String, String> stagedRow()
	{
		Map<String, String> row = new LinkedHashMap<String, String>(after);
		for (Map.Entry<String, String> e : before.entrySet())
			if (!row.containsKey(e.getKey()))
				row.put(e.getKey(), e.getValue());
		return row;
	}

	List<SyncParameter> getStagingParameters()
	{
		List<SyncParameter> list = new ArrayList<SyncParameter>();
		add(list, stagedRow());
		return list;
	}

	public String toSql(boolean staging)
	{
		StringBuilder sql = new StringBuilder();
		int p = 1;
		if (staging || kind == INSERT)
		{
			Map<String, String> row = staging ? stagedRow() : after;
			sql.append("INSERT INTO ").append(quote(staging ? tableName + "#Temp" : tableName)).append(" (");
			StringBuilder values = new StringBuilder();
			for (String column : row.keySet())
			{
				if (p > 1)
				{
					sql.append(", ");
					values.append(", ");
				}
				sql.append(quote(column));
				values.append("@p").append(p++);
			}
			return sql.append(") VALUES (").append(values).append(")").toString();
		}
		if (kind == UPDATE)
		{
			sql.append("UPDATE ").append(quote(tableName)).append(" SET ");
			for (String column : after.keySet())
				sql.append(p > 1 ? ", " : "").append(quote(column)).append(" = @p").append(p++);
		}
		else
			sql.append("DELETE FROM ").append(quote(tableName));
		int first = p;
		for (String column : before.keySet())
			sql.append(p == first ? " WHERE " : " AND ").append(quote(column)).append(" = @p").append(p++);
		return sql.toString();
	}

	/**
	 * The statement that applies the staging table to the table (as a batch does).
	 */
	String applySql()
	{
		StringBuilder columns = new StringBuilder();
		for (String column : stagedRow().keySet())
			columns.append(columns.length() > 0 ? ", " : "").append(quote(column));
		String staging = quote(tableName + "#Temp");
		String table = quote(tableName);
		switch (kind)
		{
			case INSERT:
				return "INSERT INTO " + table + " (" + columns + ") SELECT " + columns + " FROM " + staging;
			case UPDATE:
				return "UPDATE " + table + " (" + columns + ") SELECT " + columns + " FROM " + staging;
			default:
				return "DELETE FROM " + table + " WHERE EXISTS SELECT " + columns + " FROM " + staging;
		}
	}
}
