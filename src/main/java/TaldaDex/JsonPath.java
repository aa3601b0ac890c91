package TaldaDex;

/**
 * A named dotted path into a reply document, e.g. "cursor.firstBatch".
 */
final class JsonPath
{
	private final String name;
	private final String path;

	private JsonPath(String name, String path)
	{
		this.name = name;
		this.path = path;
	}

	public static JsonPath compile(String name, String path)
	{
		return new JsonPath(name, path);
	}

	public String getName()
	{
		return name;
	}

	public String getPath()
	{
		return path;
	}
}
