package TaldaDex;

/**
 * An item of a script run as the output formats read it: values by attribute name.
 */
public interface DataItem
{
	String getValue(String name);

	String getAttribute(String name, boolean all);
}
