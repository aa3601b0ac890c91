package TaldaDex;

import java.util.ArrayList;
import java.util.List;

/**
 * coreClearMetadataCache (SYS_CLEARMETADATACACHE): drops cached metadata so that the next request
 * reads it again. CacheType (All, Tables, Views, TableColumns, Procedures, ProcedureParameters;
 * All when not given) and Name choose what: with a name, that object's entries of the type; without
 * one, every cached entry of the connection's metadata cache.
 */
public class ClearMetadataCacheOperation implements ItemOperation
{
	@Override
	public String getName()
	{
		return "coreClearMetadataCache";
	}

	@Override
	public void execute(PropertyStore store) throws ConversionException
	{
		Object connection = store.get("connection");
		if (!(connection instanceof BaseConnection))
			throw new JsonException("coreClearMetadataCache", "The operation needs a connection to run on.");
		BaseConnection c = (BaseConnection) connection;
		String cacheType = store.getInput("CacheType");
		String name = store.getInput("Name");
		List<MetadataCache.MetadataType> types = typesOf(Strings.isNullOrEmpty(cacheType) ? "All" : cacheType.trim());
		if (Strings.isNullOrEmpty(name))
			MetadataCache.clearSharedCaches();
		else
		{
			MetadataCache cache = new MetadataCache(c, null);
			try
			{
				for (MetadataCache.MetadataType type : types)
					cache.markCached(type, c.getCatalog(), c.getSchema(), name);
			}
			finally
			{
				cache.releaseCache();
			}
		}
		store.addOutput("Success", "true");
		store.endRow();
	}

	private static List<MetadataCache.MetadataType> typesOf(String cacheType) throws JsonException
	{
		List<MetadataCache.MetadataType> types = new ArrayList<MetadataCache.MetadataType>();
		boolean all = cacheType.equalsIgnoreCase("All");
		if (all || cacheType.equalsIgnoreCase("Tables"))
			types.add(MetadataCache.MetadataType.Tables);
		if (all || cacheType.equalsIgnoreCase("Views"))
			types.add(MetadataCache.MetadataType.Views);
		if (all || cacheType.equalsIgnoreCase("TableColumns"))
			types.add(MetadataCache.MetadataType.Columns);
		if (all || cacheType.equalsIgnoreCase("Procedures"))
			types.add(MetadataCache.MetadataType.Procedures);
		if (all || cacheType.equalsIgnoreCase("ProcedureParameters"))
			types.add(MetadataCache.MetadataType.SpParameters);
		if (types.isEmpty())
			throw new JsonException("coreClearMetadataCache", "The cache type '" + cacheType
					+ "' is not one of All, Tables, Views, TableColumns, Procedures, ProcedureParameters.");
		return types;
	}
}
