package TaldaDex;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Reads the argument values of the SQL functions (text, numbers, booleans, dates; null for a SQL
 * NULL) as the type a function needs. A value of another kind is read from its text, and text
 * that is not of the kind asked for is a conversion error; the default value stands for null.
 */
public final class ArgumentConverter
{
	public static final ArgumentConverter INSTANCE = new ArgumentConverter();

	/**
	 * The value as text: dates in the driver's date/time format, decimals without exponent.
	 */
	public String convert(Object value, String defaultValue)
	{
		if (value == null)
			return defaultValue;
		if (value instanceof String)
			return (String) value;
		if (value instanceof Date)
			value = new DateValue((Date) value);
		if (value instanceof DateValue)
			return TypeConverter.defaultInstance.format(value);
		if (value instanceof BigDecimal)
			return ((BigDecimal) value).toPlainString();
		return value.toString();
	}

	public String toText(Object value, String defaultValue)
	{
		return convert(value, defaultValue);
	}

	public double convert(Object value, double defaultValue) throws ConversionException
	{
		return toDouble(value, defaultValue);
	}

	public double toDouble(Object value, double defaultValue) throws ConversionException
	{
		if (value == null)
			return defaultValue;
		if (value instanceof Number)
			return ((Number) value).doubleValue();
		if (value instanceof Boolean)
			return ((Boolean) value).booleanValue() ? 1 : 0;
		String text = convert(value, "").trim();
		try
		{
			return Double.parseDouble(text);
		}
		catch (NumberFormatException e)
		{
			throw invalid(text, "number");
		}
	}

	public int toInt(Object value, int defaultValue) throws ConversionException
	{
		if (value == null)
			return defaultValue;
		if (value instanceof Number)
			return ((Number) value).intValue();
		if (value instanceof Boolean)
			return ((Boolean) value).booleanValue() ? 1 : 0;
		String text = convert(value, "").trim();
		try
		{
			return new BigDecimal(text).intValue();
		}
		catch (NumberFormatException e)
		{
			throw invalid(text, "integer");
		}
	}

	/**
	 * A new date value (a date argument is copied, so the function may change it): text is parsed
	 * in any of the known date formats, a number is read as milliseconds since 1970.
	 */
	public DateValue toDate(Object value, DateValue defaultValue) throws ConversionException
	{
		if (value == null)
			return defaultValue;
		if (value instanceof DateValue)
		{
			DateValue copy = new DateValue(((DateValue) value).toDate());
			copy.setKind(((DateValue) value).getKind());
			return copy;
		}
		if (value instanceof Date)
			return new DateValue(new Date(((Date) value).getTime()));
		if (value instanceof Number)
			return new DateValue(new Date(((Number) value).longValue()));
		String text = convert(value, "").trim();
		try
		{
			return DateValue.parse(text);
		}
		catch (ConversionException e)
		{
			throw invalid(text, "date");
		}
	}

	private static JsonException invalid(String text, String kind)
	{
		return ErrorFactory.create("Function", "The value '{0}' is not a valid {1}.", new Object[] { text, kind });
	}
}
