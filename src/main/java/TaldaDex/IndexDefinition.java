package TaldaDex;

import java.util.Hashtable;

/**
 * One column of an index as a script (sys_indexes.rsd) lists it: the index descriptor with the
 * further cells of its row.
 */
public class IndexDefinition extends IndexInfo
{
	private final Hashtable properties;

	public IndexDefinition(String catalog, String schema, String tableName, String indexName, String columnName,
			boolean unique, boolean primaryKey, int type, String sortOrder, int ordinalPosition, Hashtable properties)
	{
		super(catalog, schema, tableName, indexName, columnName, unique, primaryKey, type, sortOrder, ordinalPosition, null);
		this.properties = properties == null ? new Hashtable() : properties;
	}

	public Hashtable getProperties()
	{
		return properties;
	}
}
