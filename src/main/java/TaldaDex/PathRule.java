package TaldaDex;

/**
 * How an array is exposed as columns: 0 keeps it one column (its JSON text), -1 gives a column
 * per element, n > 0 a column for each of the first n elements.
 */
final class PathRule
{
	public final int limit;

	public PathRule(int limit)
	{
		this.limit = limit;
	}
}
