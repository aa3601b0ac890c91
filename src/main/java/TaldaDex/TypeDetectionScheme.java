package TaldaDex;

/**
 * How column types are found (the TypeDetectionScheme property): None reports every column as a
 * string, RowScan (the default) scans the first RowScanDepth documents, RecentRows the last ones.
 */
final class TypeDetectionScheme
{
	public static final int NONE = 0;
	public static final int ROW_SCAN = 1;
	public static final int RECENT_ROWS = 2;

	private final int scheme;

	private TypeDetectionScheme(int scheme)
	{
		this.scheme = scheme;
	}

	/**
	 * The value is a comma-separated list of options (e.g. "RowScan,RecentRows"): None wins,
	 * then RecentRows. A RowScanDepth of 0 scans no document, which leaves every column a string
	 * as None does.
	 */
	public static TypeDetectionScheme parse(String value, int rowScanDepth)
	{
		boolean none = rowScanDepth == 0;
		boolean recent = false;
		for (String option : (value == null ? "" : value).split(","))
		{
			none |= option.trim().equalsIgnoreCase("None");
			recent |= option.trim().equalsIgnoreCase("RecentRows");
		}
		if (none)
			return new TypeDetectionScheme(NONE);
		if (recent)
			return new TypeDetectionScheme(RECENT_ROWS);
		return new TypeDetectionScheme(ROW_SCAN);
	}

	/**
	 * True when string typing is in force (scheme None): every column is reported as VARCHAR.
	 */
	public boolean isEnabled()
	{
		return scheme == NONE;
	}

	/**
	 * True when types come from the most recent documents of a collection.
	 */
	public boolean isRecentRows()
	{
		return scheme == RECENT_ROWS;
	}
}
