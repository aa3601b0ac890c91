package TaldaDex;

import java.math.BigDecimal;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A SQL value with its kind (a DataType / java.sql.Types code). Values made from SQL text keep the
 * text; numbers, booleans and dates are converted on first use. UNRESOLVED stands for a value that
 * is not known without a row (a column read outside a row).
 */
public final class TypedValue implements Comparable<TypedValue>
{
	private static final TypedValue NULL = new TypedValue(DataType.NULL, (Object) null);

	/**
	 * The value of a column that is read without a row: neither null, true nor false.
	 */
	public static final TypedValue UNRESOLVED = new TypedValue(Types.OTHER, (Object) null);

	public static final TypedValue TRUE = new TypedValue(DataType.BOOLEAN, Boolean.TRUE);
	public static final TypedValue FALSE = new TypedValue(DataType.BOOLEAN, Boolean.FALSE);

	private final int kind;
	private Object value;
	private String text;
	private java.util.Locale locale;

	/**
	 * A value given as text, converted to the kind's Java type on first use.
	 */
	public TypedValue(int kind, String text)
	{
		this.kind = text == null ? DataType.NULL : kind;
		this.text = text;
		this.value = convert(this.kind, text);
	}

	public TypedValue(int kind, Object value)
	{
		this.kind = value == null && kind != Types.OTHER ? DataType.NULL : kind;
		this.value = value;
	}

	/**
	 * A value written as text in the given date/time format (.NET style, as DateValue.format
	 * reads it) when it is a date.
	 */
	public TypedValue(int kind, Object value, String format)
	{
		this(kind, value);
		if (value instanceof DateValue && format != null)
			this.text = ((DateValue) value).format(format);
	}

	/**
	 * A value with the locale its text was formatted in.
	 */
	public TypedValue(int kind, Object value, java.util.Locale locale)
	{
		this(kind, value);
		this.locale = locale;
	}

	/**
	 * The locale the value's text was formatted in, or null.
	 */
	public java.util.Locale getLocale()
	{
		return this.locale;
	}

	public static TypedValue nullValue()
	{
		return NULL;
	}

	/**
	 * The value of a Java object, with its kind taken from its class.
	 */
	public static TypedValue of(Object value)
	{
		if (value == null)
			return NULL;
		if (value instanceof TypedValue)
			return (TypedValue) value;
		if (value instanceof Boolean)
			return ((Boolean) value).booleanValue() ? TRUE : FALSE;
		if (value instanceof Number)
			return new TypedValue(DataType.NUMBER, value);
		if (value instanceof Date || value instanceof DateValue)
			return new TypedValue(DataType.DATETIME, value);
		if (value instanceof byte[])
			return new TypedValue(Types.VARBINARY, value);
		return new TypedValue(DataType.STRING, value.toString());
	}

	public static TypedValue of(boolean value)
	{
		return value ? TRUE : FALSE;
	}

	private static Object convert(int kind, String text)
	{
		if (text == null)
			return null;
		switch (kind)
		{
		case Types.NUMERIC:
		case Types.DECIMAL:
		case Types.INTEGER:
		case Types.BIGINT:
		case Types.SMALLINT:
		case Types.TINYINT:
		case Types.DOUBLE:
		case Types.FLOAT:
		case Types.REAL:
			return parseNumber(text);
		case Types.BOOLEAN:
		case Types.BIT:
			return Boolean.valueOf("true".equalsIgnoreCase(text.trim()) || "1".equals(text.trim()));
		default:
			return text;
		}
	}

	/**
	 * A Long for an integer that fits, a BigDecimal otherwise; the text itself when it is not a
	 * number.
	 */
	static Object parseNumber(String text)
	{
		String s = text.trim();
		try
		{
			if (s.indexOf('.') < 0 && s.indexOf('e') < 0 && s.indexOf('E') < 0)
				return Long.valueOf(s);
		}
		catch (NumberFormatException e)
		{
			// too long for a long: falls to BigDecimal
		}
		try
		{
			return new BigDecimal(s);
		}
		catch (NumberFormatException e)
		{
			return text;
		}
	}

	public int getKind()
	{
		return this.kind;
	}

	public int getSqlType()
	{
		return this.kind;
	}

	public int getType()
	{
		return this.kind;
	}

	public boolean isNull()
	{
		return this.kind == DataType.NULL;
	}

	public boolean isUnresolved()
	{
		return this == UNRESOLVED;
	}

	public Object getValue()
	{
		return this.value;
	}

	/**
	 * The value as text, or defaultValue for a null (or unresolved) value.
	 */
	public String asString(String defaultValue)
	{
		if (this.value == null)
			return defaultValue;
		if (this.text == null)
		{
			if (this.value instanceof BigDecimal)
				this.text = ((BigDecimal) this.value).toPlainString();
			else
				this.text = this.value.toString();
		}
		return this.text;
	}

	/**
	 * True for a true boolean, a non-zero number or the text "true"; null for null and unresolved
	 * values.
	 */
	public Boolean asBoolean()
	{
		if (this.value == null)
			return null;
		if (this.value instanceof Boolean)
			return (Boolean) this.value;
		if (this.value instanceof Number)
			return Boolean.valueOf(((Number) this.value).doubleValue() != 0);
		return Boolean.valueOf("true".equalsIgnoreCase(asString("")));
	}

	/**
	 * The value as an int when it is numeric, else defaultValue.
	 */
	public int asInt(int defaultValue)
	{
		BigDecimal n = asNumber();
		return n == null ? defaultValue : n.intValue();
	}

	/**
	 * The value as a BigDecimal when it is numeric (a number, or text holding one), else null.
	 */
	public BigDecimal asNumber()
	{
		if (this.value instanceof BigDecimal)
			return (BigDecimal) this.value;
		if (this.value instanceof Number)
			return new BigDecimal(this.value.toString());
		if (this.value instanceof Boolean)
			return ((Boolean) this.value).booleanValue() ? BigDecimal.ONE : BigDecimal.ZERO;
		if (this.value instanceof String)
		{
			Object n = parseNumber((String) this.value);
			if (n instanceof Long)
				return BigDecimal.valueOf((Long) n);
			if (n instanceof BigDecimal)
				return (BigDecimal) n;
		}
		return null;
	}

	/**
	 * Compares two non-null values: numerically when both are numeric, else as text ignoring case.
	 */
	@Override
	public int compareTo(TypedValue other)
	{
		BigDecimal a = asNumber();
		BigDecimal b = other.asNumber();
		if (a != null && b != null && (isNumericKind() || other.isNumericKind() || (this.value instanceof String && other.value instanceof String)))
			return a.compareTo(b);
		if (this.value instanceof Boolean && other.value instanceof Boolean)
			return Boolean.compare((Boolean) this.value, (Boolean) other.value);
		return asString("").compareToIgnoreCase(other.asString(""));
	}

	private boolean isNumericKind()
	{
		return this.value instanceof Number;
	}

	/**
	 * Formats a parameter value the way the staging tables store it: dates with the given
	 * pattern ("fff" stands for milliseconds and "zzz" for the zone offset), in the given zone when
	 * one is set; other values are returned unchanged.
	 */
	public static Object formatValue(Object value, TimeZone zone, String pattern, Locale locale)
	{
		if (value instanceof DateValue)
			value = ((DateValue) value).toDate();
		if (!(value instanceof Date) || pattern == null)
			return value;
		String javaPattern = pattern.replace("fff", "SSS").replace("zzz", "XXX");
		SimpleDateFormat format = new SimpleDateFormat(javaPattern, locale == null ? Locale.getDefault() : locale);
		if (zone != null)
			format.setTimeZone(zone);
		return format.format((Date) value);
	}

	/**
	 * A Boolean compares with a boolean value (so a predicate that evaluated to false equals
	 * Boolean.FALSE); a TypedValue compares by kind and value.
	 */
	@Override
	public boolean equals(Object other)
	{
		if (other == this)
			return true;
		if (other instanceof Boolean)
			return other.equals(asBoolean()) && (this.kind == DataType.BOOLEAN || this.value instanceof Boolean);
		if (!(other instanceof TypedValue))
			return false;
		TypedValue o = (TypedValue) other;
		if (this.value == null || o.value == null)
			return this.value == o.value && this.kind == o.kind;
		return compareTo(o) == 0;
	}

	@Override
	public int hashCode()
	{
		BigDecimal n = asNumber();
		if (n != null)
			return n.stripTrailingZeros().hashCode();
		return this.value == null ? this.kind : asString("").toLowerCase(Locale.ROOT).hashCode();
	}

	@Override
	public String toString()
	{
		return asString("NULL");
	}
}
