package TaldaDex;

import java.util.Vector;

/**
 * Base of attribute maps that describe their values rather than store them: a value reads as the
 * map's description of that name.
 */
public abstract class AttributeMapBase implements AttributeMap
{
	/** The name the map is known by in a script run. */
	public String name;

	@Override
	public Vector<String> getNames(String pattern)
	{
		return listNames(pattern, false);
	}

	@Override
	public int getCount(String name) throws JsonException
	{
		return getValue(name) == null ? 0 : 1;
	}

	@Override
	public String getValue(String name) throws JsonException
	{
		return describe(name, false);
	}

	@Override
	public String getValueAt(String name, int index) throws JsonException
	{
		return index == 1 ? getValue(name) : null;
	}
}
