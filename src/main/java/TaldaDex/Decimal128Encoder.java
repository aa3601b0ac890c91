package TaldaDex;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;
import java.math.RoundingMode;

/**
 * Encodes a BigDecimal as an IEEE 754-2008 decimal128 in the binary integer decimal form BSON
 * uses: a 113-bit coefficient of at most 34 digits and a 14-bit exponent biased by 6176.
 */
final class Decimal128Encoder
{
	private static final int MAX_EXPONENT = 6111;
	private static final int MIN_EXPONENT = -6176;
	private static final int EXPONENT_BIAS = 6176;
	private static final BigInteger LOW_MASK = BigInteger.ONE.shiftLeft(64).subtract(BigInteger.ONE);

	private Decimal128Encoder()
	{
	}

	/**
	 * @return the low and the high 64 bits, in the order they are written (little-endian)
	 */
	public static long[] encode(BigDecimal value)
	{
		BigDecimal v = value.round(MathContext.DECIMAL128);
		if (-v.scale() < MIN_EXPONENT)
			v = v.setScale(-MIN_EXPONENT, RoundingMode.HALF_EVEN);
		if (-v.scale() > MAX_EXPONENT)
		{
			// clamp: move the excess exponent into the coefficient
			v = v.setScale(-MAX_EXPONENT);
			if (v.precision() > 34)
				throw new ArithmeticException("The value " + value + " is too large for a decimal128.");
		}

		BigInteger coefficient = v.unscaledValue().abs();
		long biasedExponent = -v.scale() + EXPONENT_BIAS;
		long low = coefficient.and(LOW_MASK).longValue();
		long high = coefficient.shiftRight(64).longValue();
		high |= biasedExponent << 49;
		if (v.signum() < 0)
			high |= 1L << 63;
		return new long[] { low, high };
	}
}
