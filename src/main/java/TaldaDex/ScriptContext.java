package TaldaDex;

import java.util.Map;

/**
 * What a script connection (ScriptConnection) reads of the connection it serves: the script
 * folder (the Location directory), its properties and options, default catalog and schema, its
 * logger and its table listing.
 */
public class ScriptContext
{
	private final ConnectionContext connection;

	public ScriptContext(ConnectionContext connection)
	{
		this.connection = connection;
	}

	public ConnectionContext getConnection()
	{
		return connection;
	}

	/**
	 * The folder of the connection's own scripts and schema files: Location (null when not set).
	 */
	public String getScriptFolder()
	{
		if (connection instanceof BaseConnection)
			return ((BaseConnection) connection).getLocation();
		return connection.getProperty("Location");
	}

	public String getString(String name)
	{
		return connection.getProperty(name);
	}

	public boolean getBoolean(String name, boolean defaultValue)
	{
		return connection.getBooleanProperty(name, defaultValue);
	}

	public boolean getBoolean(ConfigKey key, boolean defaultValue)
	{
		return connection.getOptionBoolean(key, defaultValue);
	}

	/**
	 * Whether the driver option is on (off when not set).
	 */
	public boolean getFlag(ConfigKey key)
	{
		return connection.getOptionBoolean(key, false);
	}

	public Object getObject(ConfigKey key)
	{
		return connection.getOption(key);
	}

	public String getDefaultCatalog()
	{
		return connection.getDefaultCatalog();
	}

	/**
	 * The schema (database) the connection works in.
	 */
	public String getDefaultSchema()
	{
		if (connection instanceof BaseConnection)
			return ((BaseConnection) connection).getSchema();
		return connection.getProperty("Database");
	}

	/**
	 * UpperCaseIdentifiers: names are reported in upper case.
	 */
	public boolean isUpperCaseNames()
	{
		return connection.getBooleanProperty("UpperCaseIdentifiers", false);
	}

	/**
	 * Whether metadata is not looked up through scripts: when the connection works offline, from
	 * its cache database.
	 */
	public boolean skipLookup()
	{
		return connection instanceof BaseConnection && ((BaseConnection) connection).isOffline();
	}

	/**
	 * Whether the driver registers an operation of that name (DriverDefaults.providerClasses)
	 * that does the command itself.
	 */
	public boolean hasCommand(String name)
	{
		for (Map.Entry<String, Class> e : DriverDefaults.providerClasses.entrySet())
		{
			if (e.getKey().equalsIgnoreCase(name))
				return true;
		}
		return false;
	}

	public void logMessage(String message, int level)
	{
		connection.logInfo(message, level);
	}

	public void logException(Exception e, int level)
	{
		connection.logException(e, level);
	}

	public TableMeta[] getTables(String catalog, String schema, String table) throws Exception
	{
		return connection.getTables(catalog, schema, table);
	}

	public TableMeta[] getViews(String catalog, String schema, String table) throws Exception
	{
		return connection.getViews(catalog, schema, table);
	}

	/**
	 * The tables and views of that name (case ignored) the connection lists.
	 */
	public TableList findTable(String catalog, String schema, String table) throws Exception
	{
		TableList found = new TableList();
		for (TableMeta[] list : new TableMeta[][] { getTables(catalog, schema, null), getViews(catalog, schema, null) })
		{
			for (TableMeta t : list)
			{
				if (t.getName() != null && t.getName().equalsIgnoreCase(table))
					found.add(t);
			}
		}
		return found;
	}
}
