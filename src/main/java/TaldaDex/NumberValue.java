package TaldaDex;

import java.math.BigDecimal;
import java.sql.Types;

/**
 * A numeric SQL value: a BigDecimal (DECIMAL), a Double or Float (DOUBLE), or an integer (BIGINT
 * for a Long, else INTEGER). Numbers compare by their value whatever their type; NULL sorts first.
 */
public class NumberValue extends SqlValue
{
	private final Number value;

	public NumberValue(Object value)
	{
		this.value = (Number) value;
	}

	@Override
	public int getType()
	{
		if (this.value instanceof BigDecimal)
			return Types.DECIMAL;
		if (this.value instanceof Double || this.value instanceof Float)
			return Types.DOUBLE;
		if (this.value instanceof Long)
			return Types.BIGINT;
		return Types.INTEGER;
	}

	@Override
	public Object getValue()
	{
		return this.value;
	}

	@Override
	public int compareWith(SqlValue other)
	{
		BigDecimal a = decimalOf(this);
		BigDecimal b = decimalOf(other);
		if (a == null || b == null)
			return a == b ? 0 : (a == null ? -1 : 1);
		return a.compareTo(b);
	}

	/**
	 * The value as a BigDecimal, or null.
	 */
	static BigDecimal decimalOf(SqlValue v)
	{
		Object o = v == null ? null : v.getValue();
		if (o == null)
			return null;
		if (o instanceof BigDecimal)
			return (BigDecimal) o;
		if (o instanceof Double || o instanceof Float)
			return new BigDecimal(((Number) o).doubleValue());
		if (o instanceof Number)
			return BigDecimal.valueOf(((Number) o).longValue());
		return new BigDecimal(o.toString().trim());
	}
}
