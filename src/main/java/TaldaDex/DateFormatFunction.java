package TaldaDex;

/**
 * SQL DATE_FORMAT: copies the format text as it stands and replaces each "%x" specifier with a
 * formatted part of the date.
 */
public class DateFormatFunction extends SqlFunction {

	public DateFormatFunction() {
		
		// Name, then three numeric settings; the last two are most likely the argument bounds,
		// since evaluate reads exactly args[0] and args[1].
		super("DATE_FORMAT", 12, 2, 2);
	}
	
	@Override
	public Object evaluate(Object[] args) throws Exception {
		
		checkArguments(args);
		
		// A null date or an empty or null format yields null, not an error.
		if (isNull(args[0])) {
			return null;
		}

		DateValue dt;
		String format = ValueConverter.asString(args[1], (String) null);
		
		if (ByteCodec.isNullOrEmpty(format)) return null;

		if (args[0] instanceof String) {
			
			try {
				dt = DateValue.parse((String) args[0]);
			}
			catch (Exception e) {
				// An unparsable date string yields null rather than an exception.
				dt = null;
			}
		}
		else if (args[0] instanceof DateValue) {
			
			dt = (DateValue) args[0];
		}
		else {
			return null;  // invalid date
		}
		
		if (dt == null) return null;
		
		StringBuilder result = new StringBuilder();
		// True right after a '%', so the next character is read as the specifier.
		boolean afterPercent = false;
		
		for (int i = 0; i < format.length(); i++) {
			
			char ch = format.charAt(i);
			
			if (ch == '%' && !afterPercent) {
				afterPercent = true;
				continue;
			}
			else if (!afterPercent) {
				// Characters outside a '%' specifier are copied as they are
				result.append(ch);
				continue;
			}
			else {
				afterPercent = false;
			}
			
			switch (ch) {
				
				case 'a':  //Abbreviated weekday name (Sun..Sat)
					result.append(dt.format("ddd"));
					break;
				
				case 'b':  //Abbreviated month name: (Jan..Dec)
					result.append(dt.format("MMM"));
					break;
					
				case 'c': {  //Month, numeric (0..12)
					result.append( dt.getMonth());
					break;
				}
					
				case 'D':
					throw ErrorFactory.create("Function", ErrorFactory.format("The format '{0}' in DATE_FORMAT function is not yet supported.",
							new Object[] { "%D" }), new Object[0]);
					
				case 'd':  //Day of the month, numeric (00..31)
					result.append(dt.format("dd"));
					break;
					
				case 'e':  //Day of the month, numeric (0..31)
					result.append(dt.getDay());
					break;
					
				case 'f': {  //Microseconds (000000..999999)
					result.append(dt.format("ffffff"));
					break;
				}
					
				case 'H': {  //Hour (00..23)
					result.append(dt.format("HH"));
					break;
				}
					
				case 'h': {  //Hour (01..12)
					result.append(dt.format("hh"));
					break;
				}
					
				case 'I':  //Hour (01..12)
					result.append(dt.format("hh"));
					break;
					
				case 'i':  //Minutes, numeric (00..59)
					result.append(dt.format("mm"));
					break;
					
				case 'j':  //Day of year (001..366)
					result.append(String.format("%03d", dt.getDayOfYear()));
					break;
					
				case 'k':  //Hour (0..23)
					result.append(dt.getHour());
					break;
					
				case 'l':  //Hour (1..12)
					result.append(dt.format("h"));
					break;
					
				case 'M':
					throw ErrorFactory.create("Function", ErrorFactory.format("The format '{0}' in DATE_FORMAT function is not yet supported.",
							new Object[] { "%M" }), new Object[0]);
					
				case 'm':  //Month, numeric (00..12)
					result.append(dt.format("MM"));
					break;
					
				case 'p':  //AM or PM
					if (dt.getHour() < 12) {
						result.append("AM");
					}
					else {
						result.append("PM");
					}
					break;
					
				case 'r':  //Time, 12-hour (hh:mm:ss followed by AM or PM)
					result.append(dt.format("hh:mm:ss a"));
					break;
					
				case 'S':  //Seconds (00..59)
					result.append(dt.format("ss"));
					break;
					
				case 's':  //Seconds (00..59)
					result.append(dt.format("ss"));
					break;
					
				case 'T':  //Time, 24-hour (hh:mm:ss)
					result.append(dt.format("HH:mm:ss"));
					break;
					
				case 'U':  //Week (00..52), where Sunday is the first day of the week
					// getWeekOfYear() - 1 makes the week range start at 00.
					result.append(String.format("%02d", dt.getWeekOfYear() - 1));
					break;
					
				case 'u':
					throw ErrorFactory.create("Function", ErrorFactory.format("The format '{0}' in DATE_FORMAT function is not yet supported.",
							new Object[] { "%u" }), new Object[0]);
					
				case 'V':  //Week (01..53), where Sunday is the first day of the week; used with %X
					result.append(String.format("%02d", dt.getWeekOfYear()));
					break;
					
				case 'v':
					throw ErrorFactory.create("Function", ErrorFactory.format("The format '{0}' in DATE_FORMAT function is not yet supported.",
							new Object[] { "%v" }), new Object[0]);
					
				case 'W':  //Weekday name (Sunday..Saturday)
					result.append(dt.format("dddd"));
					break;
					
				case 'w':  //Day of the week (0=Sunday..6=Saturday)
					result.append(dt.getDayOfWeek());
					break;
					
				// Days before the first Sunday of the year belong to the previous year's last week.
				case 'X': {  //Year for the week where Sunday is the first day of the week, numeric, four digits
					int weekYear = Integer.parseInt(dt.format("yyyy"));
					if (dt.getDayOfYear() <= dt.getDayOfWeek()) weekYear--;
					result.append(String.format("%04d", weekYear));
					break;
				}
				
				case 'x':
					throw ErrorFactory.create("Function", ErrorFactory.format("The format '{0}' in DATE_FORMAT function is not yet supported.",
							new Object[] { "%x" }), new Object[0]);
					
				case 'Y':  //Year, numeric, four digits
					result.append(dt.format("yyyy"));
					break;
					
				case 'y':  //Year, numeric (two digits)
					result.append(dt.format("yy"));
					break;
					
				case '%':
					result.append("%");
					break;
					
				// An unknown specifier letter is output without its '%'; a trailing lone '%'
				// outputs nothing.
				default:
					result.append(ch);
			}
		}
		
		return result.toString();
	}
}
