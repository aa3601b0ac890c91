package TaldaDex;

/**
 * The name of an element: local name, prefix and namespace URI. A name matches when it is the
 * local name, "prefix:local", or "uri/local" (the form a path step takes once its prefix is
 * resolved).
 */
public class QualifiedName
{
	public String name;
	public String prefix;
	public String uri;

	public QualifiedName()
	{
		this("", "", "");
	}

	public QualifiedName(String name, String prefix, String uri)
	{
		this.name = name == null ? "" : name;
		this.prefix = prefix == null ? "" : prefix;
		this.uri = uri == null ? "" : uri;
	}

	public boolean matches(String other)
	{
		if (other == null)
			return false;
		if (other.equals(name))
			return true;
		int slash = other.lastIndexOf('/');
		if (slash >= 0)
		{
			String ns = uri.endsWith("/") ? uri : uri + "/";
			return other.substring(slash + 1).equals(name) && other.substring(0, slash + 1).equals(ns);
		}
		int colon = other.indexOf(':');
		return colon > 0 && other.substring(0, colon).equals(prefix) && other.substring(colon + 1).equals(name);
	}

	@Override
	public String toString()
	{
		return prefix.isEmpty() ? name : prefix + ":" + name;
	}
}
