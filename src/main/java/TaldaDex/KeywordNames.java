package TaldaDex;

/**
 * The names a keyword answers to ("select", "rsb:select", "api:select", ...): an element matches
 * when its qualified name, or its local name when the list has the name unprefixed, is one of them
 * (case ignored).
 */
public class KeywordNames
{
	private final String[] names;

	public KeywordNames(String... names)
	{
		this.names = names;
	}

	/**
	 * The first name the element matches, else its qualified name.
	 */
	public String matchingName(ScriptElement element)
	{
		String qname = element.getQName();
		for (String n : names)
		{
			if (n.equalsIgnoreCase(qname))
				return n;
		}
		for (String n : names)
		{
			if (n.indexOf(':') < 0 && n.equalsIgnoreCase(element.getLocalName()))
				return n;
		}
		return qname;
	}

	public boolean matches(String localName)
	{
		for (String n : names)
		{
			String local = n.indexOf(':') < 0 ? n : n.substring(n.indexOf(':') + 1);
			if (local.equalsIgnoreCase(localName))
				return true;
		}
		return false;
	}
}
