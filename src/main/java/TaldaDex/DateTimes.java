/*
 * Converts between parsed date text, epoch milliseconds and a packed 64-bit value built as (hi <<
 * 32) + lo, and formats millisecond values as ISO-8601 text in GMT.
 */
package TaldaDex;

import java.nio.charset.Charset;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class DateTimes {
	public static Charset UTF8 = Charset.forName("UTF-8");

	/**
	 * Parses the text, permitting both flags the parser takes, and returns epoch milliseconds. A
	 * parse failure propagates as ConversionException.
	 */
	public static long gmtMillisOf(String value) throws ConversionException {
		GregorianCalendar cal = new GregorianCalendar();
		cal.setTimeZone(TimeZone.getTimeZone("GMT"));
		cal.setTime(DateValue.parse(value, true, true).toDate());
		return cal.getTimeInMillis();
	}

	/**
	 * Needs exactly two comma-separated parts, so "1,5" gives (1 << 32) + 5 = 4294967301; any
	 * other count throws ParameterException.
	 */
	public static long parseHiLoTimestamp(String value) throws JsonException {
		String[] parts = value.split(",");
		if (parts.length != 2)
			throw new ParameterException("The parameter of timestamp is not valid");
		long hi = Strings.toInt(parts[0]);
		long lo = Strings.toInt(parts[1]);
		return (hi << 32) + lo;
	}

	public static long packTimestamp(DateValue value) throws JsonException {
		long ms = value.getUnixMillis();
		long seconds = ms / 1000;
		int hi = 0;
		int lo = 0;
		// Seconds above Integer.MAX_VALUE pin hi at the maximum and carry the excess into lo;
		// otherwise lo stays 0, so 100 seconds packs to 100 << 32.
		if (seconds > Integer.MAX_VALUE) {
			lo = (int) (seconds - Integer.MAX_VALUE);
			hi = Integer.MAX_VALUE;
		} else
			hi = (int) seconds;
		return ((long) hi << 32) + lo;
	}

	public static String formatTimestamp(Long ts) {
		// With the zone set to GMT, 0 formats as 1970-01-01T00:00:00.000Z.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		return sdf.format(toDate(ts));
	}

	public static void appendTimestamp(StringBuilder sb, Long ts) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		sb.append(sdf.format(toDate(ts)));
	}

	private static Date toDate(Long ts) {
		return new Timestamp(ts);
	}

	public static DateValue toTimestamp(Long ts) {
		return new DateValue(new Timestamp(ts));
	}
}
