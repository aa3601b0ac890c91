package TaldaDex;

import java.util.Vector;

/**
 * An element of a parsed script: its name, attributes, children, the line it starts on and the
 * keyword bound to it. An element consumed by another keyword (an else attached to the keyword
 * before it) is not run as part of its parent's body.
 */
public class ScriptElement
{
	public final Vector<ScriptAttribute> attributes;
	public int position;
	public ScriptKeyword keyword;
	public boolean consumed;

	protected final ScriptElement parent;
	protected final String namespace;
	protected final String qname;
	protected final String prefix;
	protected final String localName;
	private final Vector<ScriptElement> childList = new Vector<ScriptElement>();

	public ScriptElement(ScriptElement parent, String namespace, String qname, String prefix, String localName,
			Vector<ScriptAttribute> attributes, int line)
	{
		this.parent = parent;
		this.namespace = namespace;
		this.qname = qname;
		this.prefix = prefix == null ? "" : prefix;
		this.localName = localName;
		this.attributes = attributes == null ? new Vector<ScriptAttribute>() : attributes;
		this.position = line;
	}

	public ScriptElement getParent()
	{
		return parent;
	}

	public String getNamespace()
	{
		return namespace;
	}

	public String getQName()
	{
		return qname;
	}

	public String getPrefix()
	{
		return prefix;
	}

	public String getLocalName()
	{
		return localName;
	}

	public Vector<ScriptElement> children()
	{
		return childList;
	}

	protected void addChildElement(ScriptElement child)
	{
		childList.add(child);
	}

	/**
	 * The value of the attribute of that name (case ignored), or null.
	 */
	public String getAttribute(String name)
	{
		for (ScriptAttribute a : attributes)
		{
			if (a.getName().equalsIgnoreCase(name))
				return a.getValue();
		}
		return null;
	}

	/**
	 * Marks an element another keyword has taken over, so the body it stands in skips it.
	 */
	public void consume(ScriptElement element)
	{
		element.consumed = true;
	}

	/**
	 * The element before this one under the same parent, or null.
	 */
	public ScriptElement previousSibling()
	{
		if (parent == null)
			return null;
		Vector<ScriptElement> siblings = parent.children();
		int i = siblings.indexOf(this);
		return i > 0 ? siblings.get(i - 1) : null;
	}

	/**
	 * Whether the element is a keyword of the script language: its prefix is rsb, api or arc.
	 */
	public boolean isScriptElement()
	{
		return prefix.equalsIgnoreCase("rsb") || prefix.equalsIgnoreCase("api") || prefix.equalsIgnoreCase("arc");
	}
}
