package TaldaDex;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * An element of an RSS document: a name, a text value, attributes and child elements (the
 * element is the list of its children). Properties address descendants by path: "image/url" is
 * the text of child url of child image, "category@domain" the domain attribute of child category.
 * When several children have the same name the last one counts. write gives the element as XML.
 */
public class RssElement extends Vector<Object> implements Cloneable
{
	protected String name;
	protected String value;
	protected boolean container;
	protected final LinkedHashMap<String, String> attributes = new LinkedHashMap<String, String>();

	public RssElement(String name, String value)
	{
		this.name = name;
		this.value = value == null ? "" : value;
	}

	/**
	 * Drops the children and attributes.
	 */
	public void initialize()
	{
		clear();
		attributes.clear();
	}

	public String getName()
	{
		return name;
	}

	public String getValue()
	{
		return value;
	}

	public void setValue(String value)
	{
		this.value = value == null ? "" : value;
	}

	public boolean isContainer()
	{
		return container;
	}

	public String getAttribute(String attribute)
	{
		String v = attributes.get(attribute);
		return v == null ? "" : v;
	}

	public void setAttribute(String attribute, String v)
	{
		attributes.put(attribute, v == null ? "" : v);
	}

	/**
	 * The last child element of that name, or null.
	 */
	public RssElement findChild(String childName)
	{
		for (int i = size() - 1; i >= 0; i--)
		{
			Object o = elementAt(i);
			if (o instanceof RssElement && ((RssElement) o).name.equals(childName))
				return (RssElement) o;
		}
		return null;
	}

	/**
	 * The text or attribute at the path, "" when there is none.
	 */
	public String getProperty(String path) throws FeedException
	{
		String attribute = null;
		int at = path.indexOf('@');
		if (at >= 0)
		{
			attribute = path.substring(at + 1);
			path = path.substring(0, at);
		}
		RssElement e = this;
		for (String step : steps(path))
		{
			e = e.findChild(step);
			if (e == null)
				return "";
		}
		return attribute != null ? e.getAttribute(attribute) : e.value;
	}

	/**
	 * Sets the text or attribute at the path, adding the elements on the way that are missing.
	 */
	public void setProperty(String path, String v) throws FeedException
	{
		String attribute = null;
		int at = path.indexOf('@');
		if (at >= 0)
		{
			attribute = path.substring(at + 1);
			path = path.substring(0, at);
		}
		if (attribute != null && attribute.isEmpty())
			throw new FeedException("The property path '" + path + "@' names no attribute.");
		RssElement e = this;
		for (String step : steps(path))
		{
			RssElement child = e.findChild(step);
			if (child == null)
			{
				child = new RssElement(step, "");
				e.add(child);
			}
			e = child;
		}
		if (attribute != null)
			e.setAttribute(attribute, v);
		else
			e.setValue(v);
	}

	private static String[] steps(String path)
	{
		String p = path.startsWith("/") ? path.substring(1) : path;
		return p.isEmpty() ? new String[0] : p.split("/");
	}

	/**
	 * Appends the element as XML, its text and attribute values escaped; empty children are left
	 * out.
	 */
	public void write(StringBuffer sb)
	{
		sb.append('<').append(name);
		for (Map.Entry<String, String> a : attributes.entrySet())
			sb.append(' ').append(a.getKey()).append("=\"").append(TextUtil.escape(a.getValue())).append('"');
		sb.append('>');
		boolean children = false;
		for (Object o : this)
		{
			if (o instanceof RssElement && !((RssElement) o).isEmptyElement())
			{
				if (!children)
					sb.append("\r\n");
				children = true;
				((RssElement) o).write(sb);
			}
		}
		sb.append(TextUtil.escape(value)).append("</").append(name).append(">\r\n");
	}

	private boolean isEmptyElement()
	{
		if (!value.isEmpty() || !attributes.isEmpty())
			return false;
		for (Object o : this)
		{
			if (!(o instanceof RssElement) || !((RssElement) o).isEmptyElement())
				return false;
		}
		return true;
	}

	@Override
	public Object clone()
	{
		RssElement copy = new RssElement(name, value);
		copy.container = container;
		copy.attributes.putAll(attributes);
		for (Object o : this)
			copy.add(o instanceof RssElement ? ((RssElement) o).clone() : o);
		return copy;
	}

	@Override
	public boolean equals(Object o)
	{
		return this == o;
	}

	@Override
	public int hashCode()
	{
		return System.identityHashCode(this);
	}
}
