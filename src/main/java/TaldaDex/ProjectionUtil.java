package TaldaDex;

/**
 * Helpers for the projections of a query.
 */
final class ProjectionUtil
{
	private ProjectionUtil()
	{
	}

	/**
	 * Adds to target the items of source that the matcher matches, in order.
	 */
	static <T> void collectMatches(ColumnList<T> source, ColumnList<?> target, Matcher<T> matcher)
	{
		for (T item : source)
		{
			if (matcher.matchId(item) >= 0)
				target.add(item);
		}
	}
}
