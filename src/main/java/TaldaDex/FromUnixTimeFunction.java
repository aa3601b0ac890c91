/*
 * Implements a FROM_UNIXTIME scalar function. evaluate reads an epoch time, an optional format and
 * an optional seconds flag from its string arguments, scales seconds to milliseconds, turns the
 * instant into a DateValue through toDate, and formats it. getInfo returns the function's
 * descriptive markup.
 */
package TaldaDex;

import java.util.GregorianCalendar;
import java.util.TimeZone;

public class FromUnixTimeFunction extends ScalarFunction
{
	@Override
	public String getInfo() {
		return "<rsb:info title='FROM_UNIXTIME(time, format, issecond)' desc='Returns a representation of the unix_timestamp argument as a value in 'YYYY-MM-DD HH:MM:SS' or YYYYMMDDHHMMSS format.  The default format value is expressed in the current time zone'><ns prefix=SqlString         name=http://www.formatter-ns.example/formatters/string /><input name='time' desc='The time stamp value from epoch time, milliseconds is accepted.' required='true'/><input name='format' desc='The format of output.'/><input name='issecond' desc='Indicate the time stamp value is milliseconds to epoch time.'/><output desc='Returns a representation of the unix_timestamp argument as a value in 'YYYY-MM-DD HH:MM:SS' or YYYYMMDDHHMMSS format.' xsi:type='string'/></rsb:info>";
	}

	@Override
	public String evaluate(String[] args) throws ConversionException {
		if (args.length < 1) {
			throw ErrorFactory.create("FROM_UNIXTIME", "You must set at least one parameter.", new Object[0]);
		}
		long time = ByteCodec.toLong(args[0], -1L);
		String format = "";
		if (args.length > 1) {
			format = args[1];
		}
		// The flag defaults to true, so a bare number is read as seconds; e.g. 90 becomes 90000 ms
		// before conversion.
		boolean isSecond = true;
		if (args.length > 2) {
			isSecond = ByteCodec.toBoolean(args[2], true);
		}
		if (isSecond) {
			time *= 1000L;
		}
		DateValue dtv = toDate(time);
		// An absent or empty format falls back to yyyy-MM-dd HH:mm:ss.
		if (ByteCodec.isEmpty(format)) {
			return dtv.format("yyyy-MM-dd HH:mm:ss");
		}
		return dtv.format(format);
	}

	/**
	 * Builds the date from epoch milliseconds through a calendar set to GMT; any exception is
	 * rethrown as ConversionFailure.
	 */
	public DateValue toDate(long time) throws ConversionException {
		try {
			TimeZone gmt = TimeZone.getTimeZone("GMT");
			GregorianCalendar gc = new GregorianCalendar();
			gc.setTimeZone(gmt);
			gc.setTimeInMillis(time);
			return new DateValue(gc.getTime());
		} catch (Exception ex) {
			throw new ConversionFailure(ex);
		}
	}
}
