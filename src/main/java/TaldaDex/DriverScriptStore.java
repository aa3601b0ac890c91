package TaldaDex;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The scripts of a connection: a file of that name in the Location directory comes first, then
 * the script built into the driver (RsbTableCatalog). Names are matched without case.
 */
public class DriverScriptStore implements ScriptStore
{
	private final ConnectionContext context;

	public DriverScriptStore(ConnectionContext context)
	{
		this.context = context;
	}

	@Override
	public String load(String fileName) throws JsonException
	{
		if (fileName == null || fileName.isEmpty())
			return null;
		if (context instanceof BaseConnection)
		{
			File file = new SchemaFileLocator((BaseConnection) context, null).find(fileName);
			if (file != null)
			{
				try
				{
					return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
				}
				catch (IOException e)
				{
					throw new JsonException("rsb:parse", "The script '" + file + "' could not be read: " + EncodingException.describe(e));
				}
			}
		}
		return RsbTableCatalog.forMongoDB().getTable(fileName);
	}
}
