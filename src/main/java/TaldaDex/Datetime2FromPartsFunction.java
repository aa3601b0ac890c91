/*
 * Implements DATETIME2FROMPARTS: getInfo returns the function's descriptor markup, and evaluate
 * parses eight integer strings, formats the date and time as yyyy-MM-dd HH:mm:ss and appends a
 * fraction sized by the precision argument.
 */
package TaldaDex;

public class Datetime2FromPartsFunction extends ScalarFunction
{

@Override
public String getInfo()
{
	return "<rsb:info title='DATETIME2FROMPARTS(integer_year, integer_month, integer_day, integer_hour, integer_minute, integer_seconds, integer_fractions, integer_precision)' desc='Returns the datetime value for the specified year, month, and day.'><ns prefix=SqlDate "
			+ "        name=http://www.vendor.example/formatters/string /><input name='year' desc='The integer expression specifying the year.' req=true/><input name='month' desc='The integer expression specifying the month.' req=true/><input name='day' desc='The integer expression specifying the day.' req=true/><input name='hour' desc='The integer expression specifying the hour.' req=true/><input name='minute' desc='The integer expression specifying the minute.' req=true/><input name='seconds' desc='The integer expression specifying the seconds.' req=true/><input name='fractions' desc='The integer expression specifying the fractions of the second.' req=true/><input name='precision' desc='The integer expression specifying the precision of the fraction.' req=true/><output desc='The datetime value for the specified date and time and with the specified precision.' xs:type='datetime'/></rsb:info>";
}

@Override
public String evaluate(String[] args) throws JsonException
{
	// Exactly eight arguments are required. Each is parsed in order, and the first one that isn't
	// an integer raises an error naming that part, so later arguments go unchecked.
	if (args.length != 8)
	{
		throw ErrorFactory.create(Strings.nameOf(this), "Eight parameters are required.", new Object[0]);
	}

	int year = 0, month = 0, day = 0;
	int hour = 0, minute = 0;
	int seconds = 0, fractions = 0, precision = 0;
	try
	{
		year = Integer.parseInt(args[0]);
	}
	catch (Exception ex)
	{
		throw ErrorFactory.create(Strings.nameOf(this), "Year is not a valid value.", new Object[0]);
	}
	try
	{
		month = Integer.parseInt(args[1]);
	}
	catch (Exception ex)
	{
		throw ErrorFactory.create(Strings.nameOf(this), "Month is not a valid value.", new Object[0]);
	}
	try
	{
		day = Integer.parseInt(args[2]);
	}
	catch (Exception ex)
	{
		throw ErrorFactory.create(Strings.nameOf(this), "Day is not a valid value.", new Object[0]);
	}

	try
	{
		hour = Integer.parseInt(args[3]);
	}
	catch (Exception ex)
	{
		throw ErrorFactory.create(Strings.nameOf(this), "Hour is not a valid value.", new Object[0]);
	}

	try
	{
		minute = Integer.parseInt(args[4]);
	}
	catch (Exception ex)
	{
		throw ErrorFactory.create(Strings.nameOf(this), "Minutes is not a valid value.", new Object[0]);
	}

	try
	{
		seconds = Integer.parseInt(args[5]);
	}
	catch (Exception ex)
	{
		throw ErrorFactory.create(Strings.nameOf(this), "Seconds is not a valid value.", new Object[0]);
	}

	try
	{
		fractions = Integer.parseInt(args[6]);
	}
	catch (Exception ex)
	{
		throw ErrorFactory.create(Strings.nameOf(this), "Fraction is not valid.", new Object[0]);
	}

	try
	{
		precision = Integer.parseInt(args[7]);
	}
	catch (Exception ex)
	{
		throw ErrorFactory.create(Strings.nameOf(this), "Precision parameter is not valid.", new Object[0]);
	}

	// Fractions and precision never reach DateValue; they only shape the text appended after the
	// seconds.
	DateValue dv = new DateValue(year, month, day, hour, minute, seconds);
	String result = dv.format("yyyy-MM-dd HH:mm:ss");
	String frac = fractions + "";
	// Left-pads with zeros up to precision. For example, fractions 5 with precision 3 gives
	// "005", so the result ends in ".005".
	if (precision > frac.length())
	{
		for (int i = precision - frac.length(); i > 0; i--)
		{
			frac = "0" + frac;
		}
	}
	else
	{
		// Precision zero or less drops both the fraction and the dot, so fractions 7 with
		// precision 0 gives just the seconds.
		if (precision <= 0)
		{
			frac = "";
		}
		else
		{
			// A fraction with more digits than precision keeps its leading digits: fractions 12345
			// with precision 3 gives ".123".
			frac = frac.substring(0, precision);
		}
	}

	if (frac.length() > 0)
	{
		result = result + "." + frac;
	}
	return result;
}

}
