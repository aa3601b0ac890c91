package TaldaDex;

/**
 * Counts the occurrences of one card property: index is 1 for the first, and next() moves to the
 * following one.
 */
public class PropertyIndex
{
	public int index = 1;

	public void next()
	{
		index++;
	}
}
