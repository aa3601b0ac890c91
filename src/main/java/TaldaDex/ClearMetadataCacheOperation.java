package TaldaDex;

/**
 * coreClearMetadataCache (SYS_CLEARMETADATACACHE): drops cached metadata so that the next request
 * reads it again (ClearMetadataCache), for the inputs CacheType (All, Tables, Views, TableColumns,
 * Procedures, ProcedureParameters; All when not given) and Name (every object when not given).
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
		try
		{
			ClearMetadataCache.run((BaseConnection) connection, store.getInput("CacheType"), store.getInput("Name"));
		}
		catch (ConversionException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new JsonException("coreClearMetadataCache", EncodingException.describe(e), e);
		}
		store.addOutput("Success", "true");
		store.endRow();
	}
}
