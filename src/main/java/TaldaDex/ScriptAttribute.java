package TaldaDex;

/**
 * An attribute of a script element as written: qualified name, prefix, local name and the value
 * with entities decoded.
 */
public class ScriptAttribute
{
	private final String name;
	private final String prefix;
	private final String localName;
	private final String value;

	public ScriptAttribute(String name, String value)
	{
		this.name = name;
		this.value = value;
		int colon = name.indexOf(':');
		this.prefix = colon > 0 ? name.substring(0, colon) : "";
		this.localName = colon > 0 ? name.substring(colon + 1) : name;
	}

	public String getName()
	{
		return name;
	}

	public String getPrefix()
	{
		return prefix;
	}

	public String getLocalName()
	{
		return localName;
	}

	public String getValue()
	{
		return value;
	}
}
