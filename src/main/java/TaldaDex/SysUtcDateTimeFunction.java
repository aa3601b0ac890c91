/*
 * Scalar function that takes no arguments and returns the current instant as text in UTC.
 */
package TaldaDex;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class SysUtcDateTimeFunction extends ScalarFunction
{
	@Override
	public String getInfo() { return "<rsb:info " +
			"title='SYSUTCDATETIME()' " +
			"desc='Returns the current system date and time as a UTC datetime value. It is equal to GETUTCDATE.'>" +
				"<ns prefix=SqlDate         name=http://www.rssbus.com/formatters/string />" +

				"<output desc='The current system date formatted as specified.' xs:type='datetime'/>" +
			"</rsb:info>";
	}

    @Override
    public String evaluate(String[] arguments) throws JsonException
    {
		if (arguments.length != 0) throw ErrorFactory.create(Strings.getName(this), "No parameters are accepted.");
        Calendar calendar = Calendar.getInstance();
        Date now = calendar.getTime();
        // The Z pattern prints a numeric zone offset, so the output ends in +0000 once the zone is
        // UTC.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");
        // Without this line the formatter would use the JVM's default time zone.
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        return formatter.format(now);
    }
}
