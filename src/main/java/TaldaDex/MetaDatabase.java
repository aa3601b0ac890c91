package TaldaDex;

/**
 * A session as meta-query commands read it: its defaults and settings, its metadata as lists,
 * its cache database (through getSession().getCacheManager()).
 */
public class MetaDatabase
{
	private final BaseConnection connection;

	public MetaDatabase(BaseConnection connection)
	{
		this.connection = connection;
	}

	public BaseConnection getConnection()
	{
		return connection;
	}

	/**
	 * The session: this database.
	 */
	public MetaDatabase getSession()
	{
		return this;
	}

	public CacheManager getCacheManager()
	{
		return new CacheManager(connection);
	}

	public String getDefaultCatalog()
	{
		return connection.getDefaultCatalog();
	}

	public String getDefaultSchema()
	{
		return connection.getSchema();
	}

	public boolean getBooleanSetting(String name, boolean defaultValue)
	{
		return connection.getBooleanProperty(name, defaultValue);
	}

	public TableList getTables(String catalog, String schema, String table) throws Exception
	{
		return new TableList(connection.getTables(catalog, schema, table));
	}

	public TableList getViews(String catalog, String schema, String table) throws Exception
	{
		return new TableList(connection.getViews(catalog, schema, table));
	}

	/**
	 * The table's columns; without showApiCallColumn the columns of API calls (other:extension
	 * api_call, such as NextPageToken) are left out.
	 */
	public ColumnDefinition[] getColumns(String catalog, String schema, String table, MetadataOptions options) throws Exception
	{
		ColumnDefinition[] columns = connection.getColumns(catalog, schema, table);
		if (options == null || options.showApiCallColumn || columns == null)
			return columns;
		java.util.List<ColumnDefinition> kept = new java.util.ArrayList<ColumnDefinition>();
		for (ColumnDefinition c : columns)
		{
			if (!"api_call".equalsIgnoreCase(c.getProperty("other:extension")))
				kept.add(c);
		}
		return kept.toArray(new ColumnDefinition[0]);
	}

	public ProcedureList getProcedures(String catalog, String schema, String procedure) throws Exception
	{
		return new ProcedureList(connection.getProcedures(catalog, schema, procedure));
	}

	public ProcParamList getProcedureParameters(String catalog, String schema, String procedure) throws Exception
	{
		return new ProcParamList(connection.getProcedureParameters(catalog, schema, procedure));
	}
}
