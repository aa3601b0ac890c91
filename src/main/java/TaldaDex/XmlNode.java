package TaldaDex;

/**
 * Base of the parts of an XML document tree (elements, attributes); they can be copied.
 */
public class XmlNode implements Cloneable
{
	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}
}
