package TaldaDex;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The meta types a connection has resolved for the columns of its tables, by table and column
 * name (ignoring case), so that a write need not look them up again.
 */
class TypeCache
{
	private final ConcurrentHashMap<String, Integer> types = new ConcurrentHashMap<String, Integer>();

	private static String key(String table, String column)
	{
		return (table + "\u0000" + column).toLowerCase();
	}

	public Integer get(String table, String column)
	{
		return types.get(key(table, column));
	}

	public void put(String table, String column, int type)
	{
		types.put(key(table, column), Integer.valueOf(type));
	}
}
