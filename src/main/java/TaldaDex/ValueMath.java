package TaldaDex;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * Arithmetic on SQL values. The result is a DECIMAL when an operand is one, else a DOUBLE when an
 * operand is a floating-point number, else an integer (a quotient that isn't whole is a DOUBLE).
 * A NULL operand gives NULL.
 */
final class ValueMath
{
	private ValueMath()
	{
	}

	public static SqlValue add(SqlValue a, SqlValue b)
	{
		if (a.getValue() == null || b.getValue() == null)
			return new NumberValue(null);
		if (isDecimal(a) || isDecimal(b))
			return new NumberValue(NumberValue.decimalOf(a).add(NumberValue.decimalOf(b)));
		if (isFloating(a) || isFloating(b))
			return new NumberValue(Double.valueOf(doubleOf(a) + doubleOf(b)));
		return new NumberValue(Long.valueOf(Math.addExact(longOf(a), longOf(b))));
	}

	public static SqlValue divide(SqlValue a, long divisor)
	{
		if (a.getValue() == null)
			return new NumberValue(null);
		if (isDecimal(a))
			return new NumberValue(NumberValue.decimalOf(a).divide(BigDecimal.valueOf(divisor), MathContext.DECIMAL128));
		if (!isFloating(a) && longOf(a) % divisor == 0)
			return new NumberValue(Long.valueOf(longOf(a) / divisor));
		return new NumberValue(Double.valueOf(doubleOf(a) / divisor));
	}

	private static boolean isDecimal(SqlValue v)
	{
		return v.getValue() instanceof BigDecimal || !(v.getValue() instanceof Number);
	}

	private static boolean isFloating(SqlValue v)
	{
		return v.getValue() instanceof Double || v.getValue() instanceof Float;
	}

	private static double doubleOf(SqlValue v)
	{
		return ((Number) v.getValue()).doubleValue();
	}

	private static long longOf(SqlValue v)
	{
		return ((Number) v.getValue()).longValue();
	}
}
