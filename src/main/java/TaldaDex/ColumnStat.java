package TaldaDex;

/**
 * What the sampled documents showed of one column: how often each BSON type occurred (slot 132
 * counts UUID binaries), how often the value was an extended-JSON binary wrapper, the longest
 * value text, and whether it is the _id column.
 */
final class ColumnStat
{
	public final String name;
	public final boolean isId;
	public final int[] typeCounts = new int[256];
	public final int[] binaryCounts = new int[256];
	public int maxLength;

	public ColumnStat(String name, boolean isId)
	{
		this.name = name;
		this.isId = isId;
	}

	/**
	 * The type the column is reported as: the most frequent type other than null and undefined;
	 * mixed numbers widen (int32 < int64 < double < decimal128). A column only ever null is a
	 * string.
	 */
	public int dominantType()
	{
		int best = -1;
		for (int type = 0; type < typeCounts.length; type++)
		{
			if (type == 10 || type == 6 || typeCounts[type] == 0)
				continue;
			if (best == -1 || typeCounts[type] > typeCounts[best])
				best = type;
		}
		if (best == -1)
			return 2;
		if (isNumber(best))
		{
			int[] order = { 16, 18, 1, 19 };
			for (int type : order)
			{
				if (typeCounts[type] > 0 && rank(type) > rank(best))
					best = type;
			}
		}
		return best;
	}

	private static boolean isNumber(int type)
	{
		return type == 16 || type == 18 || type == 1 || type == 19;
	}

	private static int rank(int type)
	{
		switch (type)
		{
			case 16: return 1;
			case 18: return 2;
			case 1: return 3;
			case 19: return 4;
			default: return 0;
		}
	}
}
