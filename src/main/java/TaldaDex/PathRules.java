package TaldaDex;

/**
 * The flattening rules of a connection: FlattenArrays gives the number of array elements that
 * become columns of their own (0, the default, keeps each array one JSON column; -1 takes every
 * element). Nested documents are flattened as FlattenObjects says, by the loader itself.
 */
final class PathRules
{
	private final boolean flattenObjects;
	private final PathRule arrayRule;

	public PathRules(boolean flattenObjects, String flattenArrays)
	{
		this.flattenObjects = flattenObjects;
		int limit = 0;
		if (flattenArrays != null && flattenArrays.trim().length() > 0)
		{
			try
			{
				limit = Integer.parseInt(flattenArrays.trim());
			}
			catch (NumberFormatException ignored)
			{
				limit = 0;
			}
		}
		this.arrayRule = limit == 0 ? null : new PathRule(limit < 0 ? -1 : limit);
	}

	/**
	 * The rule for the array with the given name; null when arrays stay single columns.
	 */
	public PathRule ruleFor(String arrayName)
	{
		return arrayRule;
	}

	public boolean flattensObjects()
	{
		return flattenObjects;
	}
}
