package TaldaDex;

import java.util.Vector;

/**
 * Implementation of a vector of strings.
 */
public class StringList2
{
	/**
	 * The list is untyped, but addItem only adds strings, so the cast in toArray holds.
	 */
	private Vector items = new Vector();
	
	/**
	 * Add item to listing (of Strings)
	 * @param item - item to add
	 * @return int
	 */
	public int addItem(String item)
	{
		items.addElement(item);
		return 0;
	}
	
	/**
	 * Converts vector to array of strings
	 * @return String[]
	 */
	public String[] toArray()
	{
		return (String[])items.toArray(new String[0]);
	}

	@Override
	public String toString()
	{
		// Items are joined with commas and no spaces; an empty list gives "[]".
		StringBuilder result = new StringBuilder("[");
		if (items.size() > 0)
		{
			result.append(items.elementAt(0).toString());
			
			for (int i = 1; i < items.size(); i++)
			{
				result.append(",");
				result.append(items.elementAt(i).toString());
			}
		}
		result.append("]");
		return result.toString();
	}
}
