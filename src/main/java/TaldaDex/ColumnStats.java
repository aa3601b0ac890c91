package TaldaDex;

/**
 * What is known of one column a statement names when its columns are described from a cached
 * schema: how often each BSON type was counted for it, and whether it may be null.
 */
final class ColumnStats
{
	public final String name;
	public final boolean nullable;
	public final int[] typeCounts = new int[256];

	public ColumnStats(String name, boolean nullable)
	{
		this.name = name;
		this.nullable = nullable;
	}

	/**
	 * The most counted type; string (2) when none was counted.
	 */
	public int dominantType()
	{
		int best = 2;
		for (int type = 0; type < typeCounts.length; type++)
			if (typeCounts[type] > typeCounts[best])
				best = type;
		return best;
	}
}
