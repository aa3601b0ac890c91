package TaldaDex;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

/**
 * Little-endian number reading for the wire protocol and BSON (int32, int64, double), string
 * decoding and the IEEE 754-2008 decimal128 (binary integer decimal) to BigDecimal conversion.
 */
public final class ByteUtil
{
    private static final int DECIMAL128_EXPONENT_BIAS = 6176;
    private static final BigInteger MAX_COEFFICIENT = BigInteger.TEN.pow(34).subtract(BigInteger.ONE);

    private ByteUtil()
    {
    }

    public static int getInt(byte[] b, int offset)
    {
        return (b[offset] & 0xFF)
            | (b[offset + 1] & 0xFF) << 8
            | (b[offset + 2] & 0xFF) << 16
            | (b[offset + 3] & 0xFF) << 24;
    }

    public static long getLong(byte[] b, int offset)
    {
        return (getInt(b, offset) & 0xFFFFFFFFL) | ((long) getInt(b, offset + 4)) << 32;
    }

    /** The 64 bits stored little-endian at offset (one half of a decimal128). */
    public static long getLongBits(byte[] b, int offset)
    {
        return getLong(b, offset);
    }

    public static int readInt(byte[] b, int offset)
    {
        return getInt(b, offset);
    }

    public static long readLong(byte[] b, int offset)
    {
        return getLong(b, offset);
    }

    /** The little-endian IEEE 754 double in the first 8 bytes. */
    public static double toDouble(byte[] b)
    {
        return Double.longBitsToDouble(getLong(b, 0));
    }

    public static String decodeString(byte[] b, int offset, int length, Charset charset)
    {
        return new String(b, offset, length, charset);
    }

    /**
     * A finite decimal128 given as its low and high 64 bits: sign, 14-bit exponent (bias 6176)
     * and 113-bit coefficient. Coefficients above 10^34 - 1 are non-canonical and read as 0.
     */
    public static BigDecimal toDecimal(long low, long high)
    {
        boolean negative = high < 0;
        int exponent;
        BigInteger coefficient;
        if ((high & 0x6000000000000000L) == 0x6000000000000000L)
        {
            // The coefficient would start with the implicit bits 100, which is always above the
            // largest canonical value.
            exponent = (int) ((high >>> 47) & 0x3FFF);
            coefficient = BigInteger.ZERO;
        }
        else
        {
            exponent = (int) ((high >>> 49) & 0x3FFF);
            coefficient = BigInteger.valueOf(high & 0x1FFFFFFFFFFFFL).shiftLeft(64)
                .or(new BigInteger(Long.toUnsignedString(low)));
            if (coefficient.compareTo(MAX_COEFFICIENT) > 0)
                coefficient = BigInteger.ZERO;
        }
        BigDecimal value = new BigDecimal(coefficient, DECIMAL128_EXPONENT_BIAS - exponent);
        return negative ? value.negate() : value;
    }

    /**
     * A copy of length bytes of data from offset.
     */
    public static byte[] slice(byte[] data, int offset, int length)
    {
        byte[] out = new byte[length];
        System.arraycopy(data, offset, out, 0, length);
        return out;
    }

    /** Text equal ignoring case; null equals only null. */
    public static boolean sameText(String a, String b)
    {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    /** The UTF-8 text of bytes (a file path given as bytes). */
    public static String bytesToString(byte[] bytes)
    {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public static byte[] stringToBytes(String text)
    {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    /** Base64 text given as bytes, line breaks ignored, back to bytes. */
    public static byte[] decodeBase64(byte[] text)
    {
        return Base64.getMimeDecoder().decode(text);
    }

    /** True when both arrays are there and hold the same bytes. */
    public static boolean bytesEqual(byte[] a, byte[] b)
    {
        return a != null && b != null && Arrays.equals(a, b);
    }

    /** The bytes of text in the named charset, the platform's when the name is empty. */
    public static byte[] encode(String text, String charset)
    {
        if (text == null)
            return null;
        if (charset == null || charset.length() == 0)
            return text.getBytes();
        try
        {
            return text.getBytes(charset);
        }
        catch (java.io.UnsupportedEncodingException e)
        {
            throw new ErrorCodeException(e, "Unsupported charset '" + charset + "'.");
        }
    }
}
