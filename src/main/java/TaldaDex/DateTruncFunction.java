/*
 * Implements DATE_TRUNC, which cuts a date down to the start of a named part such as century,
 * year, quarter, month, week, day, hour or minute. A static table maps each accepted part string
 * to an internal code. evaluate converts the first argument to a DateValue, looks up the code and
 * builds a new DateValue from the fields that part keeps.
 */
package TaldaDex;

import java.util.Hashtable;

//-----------------------------------------------
public class DateTruncFunction extends SqlFunction
{
	private static final int CENTURY = 0;
	private static final int YEAR = CENTURY + 1;
	private static final int QUARTER = YEAR + 1;
	private static final int MONTH = QUARTER + 1;
	private static final int DAY = MONTH + 1;
	private static final int DAY_OF_WEEK = DAY + 1;
	private static final int WEEK_OF_YEAR = DAY_OF_WEEK + 1;
	private static final int WEEK_OF_MONTH = WEEK_OF_YEAR + 1;
	private static final int HOUR = WEEK_OF_MONTH + 1;
	private static final int MINUTE = HOUR + 1;

	/**
	 * Keys match exactly, so "DD" is found but "dd" is not. Several spellings share a code; for
	 * example, YYYY, YEAR and Y all give YEAR.
	 */
	private static Hashtable partCodes = new Hashtable();
	static
	{
		partCodes.put("CC", Integer.valueOf(CENTURY));
		partCodes.put("SCC", Integer.valueOf(CENTURY));
		partCodes.put("SYYYY", Integer.valueOf(YEAR));
		partCodes.put("YYYY", Integer.valueOf(YEAR));
		partCodes.put("YEAR", Integer.valueOf(YEAR));
		partCodes.put("SYEAR", Integer.valueOf(YEAR));
		partCodes.put("YYY", Integer.valueOf(YEAR));
		partCodes.put("YY", Integer.valueOf(YEAR));		
		partCodes.put("Y", Integer.valueOf(YEAR));		
		partCodes.put("Q", Integer.valueOf(QUARTER));		
		partCodes.put("MONTH", Integer.valueOf(MONTH));		
		partCodes.put("MON", Integer.valueOf(MONTH));		
		partCodes.put("MM", Integer.valueOf(MONTH));		
		partCodes.put("RM", Integer.valueOf(MONTH));		
		partCodes.put("WW", Integer.valueOf(WEEK_OF_YEAR));		
		partCodes.put("W", Integer.valueOf(WEEK_OF_MONTH));		
		partCodes.put("DDD", Integer.valueOf(DAY));		
		partCodes.put("DD", Integer.valueOf(DAY));		
		partCodes.put("J", Integer.valueOf(DAY));		
		partCodes.put("DAY", Integer.valueOf(DAY_OF_WEEK));	
		partCodes.put("DY", Integer.valueOf(DAY_OF_WEEK));	
		partCodes.put("D", Integer.valueOf(DAY_OF_WEEK));	
		partCodes.put("HH", Integer.valueOf(HOUR));	
		partCodes.put("HH12", Integer.valueOf(HOUR));	
		partCodes.put("HH24", Integer.valueOf(HOUR));	
		partCodes.put("MI", Integer.valueOf(MINUTE));	
	}

	public DateTruncFunction()
	{
		super("DATE_TRUNC", 93, 1, 2);
	}

	//===============================================================================
	@Override
	public Object evaluate(Object[] args) throws Exception
	{
		checkArguments(args);

		DateValue dtsource = converter.toDate(args[0], (DateValue)null);
		if (dtsource == null)
			return null;
		String part = null;
		// With only the date argument, the part defaults to "DD", which truncates to midnight of
		// the same day.
		if(args.length > 1)
			part = converter.toText(args[1], (String)null);
		else
			part = "DD";

		// An unknown part keeps the code -1, reaches the default branch and throws.
		int partCode = -1;
		if (partCodes.containsKey(part))
			partCode = ((Integer)partCodes.get(part)).intValue();
		switch (partCode)
		{
			case CENTURY:
				int yr = dtsource.getYear();
				// Years above 99 become the first year of their century counted from 1: 2024 gives
				// (2024 / 100) * 100 + 1 = 2001, and 1900 gives 1901. Years up to 99 are used
				// unchanged.
				if (yr > 99)
				{
					yr = (yr / 100) * 100 + 1;
				}				
				return new DateValue(yr, 1, 1, 0, 0, 0);
				
			case YEAR:
				return new DateValue(dtsource.getYear(), 1, 1, 0, 0, 0);
				
			case QUARTER:		
				int m = dtsource.getMonth();
				// Moves back to the quarter's first month: for May, 5 - ((5 - 1) % 3) = 4, which
				// is April.
				return new DateValue(dtsource.getYear(), m - ((m - 1) % 3), 1, 0, 0, 0);

			case MONTH:
				return new DateValue(dtsource.getYear(), dtsource.getMonth(), 1, 0, 0, 0);
				
			case WEEK_OF_YEAR:		
				// Shifts the date back to the nearest day on or before it with the weekday of 1 January. The
				// fields below are then read from dtsource.
				dtsource.addDays((new DateValue(dtsource.getYear(), 1, 1, 0, 0, 0).getDayOfWeek() - dtsource.getDayOfWeek() - 7) % 7);
				return new DateValue(dtsource.getYear(), dtsource.getMonth(), dtsource.getDay(), 0, 0, 0);
			case WEEK_OF_MONTH:		
				// Same shift as WEEK_OF_YEAR, anchored on the weekday of the month's first day.
				// Java's % keeps the sign, so the offset lies between -6 and 0: with the first on
				// weekday 3 and the date on weekday 5, (3 - 5 - 7) % 7 = -2 moves back two days.
				dtsource.addDays((new DateValue(dtsource.getYear(), dtsource.getMonth(), 1, 0, 0, 0).getDayOfWeek() - dtsource.getDayOfWeek() - 7) % 7);
				return new DateValue(dtsource.getYear(), dtsource.getMonth(), dtsource.getDay(), 0, 0, 0);
			case DAY:
				return new DateValue(dtsource.getYear(), dtsource.getMonth(), dtsource.getDay(), 0, 0, 0);
				
			case DAY_OF_WEEK:
				// Steps back as many days as getDayOfWeek returns, then drops the time.
				dtsource.addDays(-dtsource.getDayOfWeek() );
				return new DateValue(dtsource.getYear(), dtsource.getMonth(), dtsource.getDay(), 0, 0, 0);
							
			// Keeps the date and hour, clears minutes and seconds; the MINUTE case also keeps
			// minutes and clears only seconds.
			case HOUR:
				return new DateValue(dtsource.getYear(), dtsource.getMonth(), dtsource.getDay(), dtsource.getHour(), 0, 0);
							
			case MINUTE:
				return new DateValue(dtsource.getYear(), dtsource.getMonth(), dtsource.getDay(), dtsource.getHour(), dtsource.getMinute(), 0);
							
			default:
				throw ErrorFactory.create("Function",  ErrorFactory.localize("Invalid date-part string."), new Object[0]);
		}
	}
}
