package TaldaDex;

/**
 * A date range function of a WHERE condition (TODAY(), LAST_N_WEEKS(n)): its name and the start
 * and (excluded) end of the range as date/time values, which ConditionRewriter compares the
 * column with.
 */
abstract class DateRangeFunction
{
	protected final BaseConnection connection;
	/**
	 * The count argument of the functions that take one, as LAST_N_WEEKS(n).
	 */
	protected int count;

	protected DateRangeFunction(BaseConnection connection)
	{
		this.connection = connection;
	}

	public abstract String getName();

	public abstract Value getStart();

	public abstract Value getEnd();

	/**
	 * The date range function of that name (without regard to case), or null.
	 */
	static DateRangeFunction find(String name, BaseConnection connection)
	{
		DateRangeFunction[] ranges = { new TodayDateRange(connection), new LastNWeeksDateRange(connection) };
		for (DateRangeFunction range : ranges)
		{
			if (range.getName().equalsIgnoreCase(name))
				return range;
		}
		return null;
	}
}
