package TaldaDex;

/**
 * A namespace declaration of an element: xmlns:prefix="uri" (prefix "" for the default namespace).
 */
public class NamespaceDeclaration
{
	private final String prefix;
	private final String uri;

	public NamespaceDeclaration(String prefix, String uri)
	{
		this.prefix = prefix == null ? "" : prefix;
		this.uri = uri == null ? "" : uri;
	}

	public String getPrefix()
	{
		return prefix;
	}

	public String getUri()
	{
		return uri;
	}
}
