/*
 * Computes the start of the week that contains a date, optionally shifted by whole weeks.
 */
package TaldaDex;

/**
 * 返回指定日期所在周的第一天，可按周数偏移。
 * 用法：FDWEEK(date, [weeks])
 */
public class FirstDayOfWeekFunction extends SqlFunction
{
	public FirstDayOfWeekFunction()
	{
		super("FDWEEK", 93, 1, 2);
	}

	@Override
	public Object evaluate(Object[] args) throws Exception
	{
		checkArguments(args);
		DateValue date = converter.toDate(args[0], DateValue.now());
		date.addDays(-date.getDayOfWeek());
		// A second argument of 2 adds 14 days, and -1 moves back 7.
		if (args.length >= 2)
			date.addDays(7 * converter.toInt(args[1], 0));
		return new DateValue(date.getYear(), date.getMonth(), date.getDay());
	}
}
