package TaldaDex;

import java.math.BigDecimal;
import java.sql.Types;

/**
 * A TypeConverter shared by several readers: each conversion runs under the converter's lock, as
 * its date formats are not thread-safe. The second argument of convert only selects the target
 * type; null stays null, a value already of that type is returned as is, numbers are narrowed or
 * widened, and anything else is converted from its text.
 */
public class SyncLock {
    private final TypeConverter converter;

    public SyncLock(TypeConverter converter) {
        this.converter = converter;
    }

    /**
     * Over the shared default converter.
     */
    public SyncLock() {
        this(TypeConverter.defaultInstance);
    }

    private Object fromText(Object data, int sqlType) throws ConversionException {
        synchronized (converter) {
            String text = data instanceof String ? (String) data : converter.format(data);
            return converter.convert(text, sqlType, 0);
        }
    }

    public Long convert(Object data, long type) throws ConversionException {
        if (data == null || data instanceof Long)
            return (Long) data;
        if (data instanceof Number)
            return ((Number) data).longValue();
        Object v = fromText(data, Types.BIGINT);
        return v instanceof Number ? ((Number) v).longValue() : null;
    }

    public Byte convert(Object data, byte type) throws ConversionException {
        if (data == null || data instanceof Byte)
            return (Byte) data;
        if (data instanceof Number)
            return ((Number) data).byteValue();
        Object v = fromText(data, Types.TINYINT);
        return v instanceof Number ? ((Number) v).byteValue() : null;
    }

    public Short convert(Object data, short type) throws ConversionException {
        if (data == null || data instanceof Short)
            return (Short) data;
        if (data instanceof Number)
            return ((Number) data).shortValue();
        Object v = fromText(data, Types.SMALLINT);
        return v instanceof Number ? ((Number) v).shortValue() : null;
    }

    public Integer convert(Object data, int type) throws ConversionException {
        if (data == null || data instanceof Integer)
            return (Integer) data;
        if (data instanceof Number)
            return ((Number) data).intValue();
        Object v = fromText(data, Types.INTEGER);
        return v instanceof Number ? ((Number) v).intValue() : null;
    }

    public BigDecimal convert(Object data, BigDecimal type) throws ConversionException {
        if (data == null || data instanceof BigDecimal)
            return (BigDecimal) data;
        if (data instanceof Long || data instanceof Integer || data instanceof Short || data instanceof Byte)
            return BigDecimal.valueOf(((Number) data).longValue());
        if (data instanceof Number)
            return new BigDecimal(data.toString());
        Object v = fromText(data, Types.DECIMAL);
        return v instanceof BigDecimal ? (BigDecimal) v : null;
    }

    public Double convert(Object data, double type) throws ConversionException {
        if (data == null || data instanceof Double)
            return (Double) data;
        if (data instanceof Number)
            return ((Number) data).doubleValue();
        Object v = fromText(data, Types.DOUBLE);
        return v instanceof Number ? ((Number) v).doubleValue() : null;
    }

    public Float convert(Object data, float type) throws ConversionException {
        if (data == null || data instanceof Float)
            return (Float) data;
        if (data instanceof Number)
            return ((Number) data).floatValue();
        Object v = fromText(data, Types.FLOAT);
        return v instanceof Number ? ((Number) v).floatValue() : null;
    }

    public Boolean convert(Object data, boolean type) throws ConversionException {
        if (data == null || data instanceof Boolean)
            return (Boolean) data;
        if (data instanceof Number)
            return ((Number) data).doubleValue() != 0;
        Object v = fromText(data, Types.BOOLEAN);
        return v instanceof Boolean ? (Boolean) v : null;
    }

    /**
     * The value as text: dates in the converter's format, bytes as hex digits, other values as
     * they print; null gives defaultValue.
     */
    public String asString(Object data, String defaultValue) {
        if (data == null)
            return defaultValue;
        if (data instanceof String)
            return (String) data;
        if (data instanceof byte[])
            return new String(Strings.encodeHex((byte[]) data, false), java.nio.charset.StandardCharsets.US_ASCII);
        if (data instanceof BigDecimal)
            return ((BigDecimal) data).toPlainString();
        if (data instanceof DateValue || data instanceof java.util.Date) {
            synchronized (converter) {
                return converter.format(data);
            }
        }
        return data.toString();
    }

    /**
     * The value as a whole number (true is 1, false 0); defaultValue when it is null or not a
     * number.
     */
    public long asLong(Object data, long defaultValue) {
        if (data instanceof Boolean)
            return ((Boolean) data) ? 1L : 0L;
        try {
            if (data instanceof Number)
                return ((Number) data).longValue();
            BigDecimal n = convert(data, BigDecimal.ZERO);
            return n == null ? defaultValue : n.longValue();
        } catch (ConversionException e) {
            return defaultValue;
        }
    }

    /**
     * The value as a double (true is 1, false 0); defaultValue when it is null or not a number.
     */
    public double asDouble(Object data, double defaultValue) {
        if (data instanceof Boolean)
            return ((Boolean) data) ? 1d : 0d;
        try {
            Double d = convert(data, 0d);
            return d == null ? defaultValue : d;
        } catch (ConversionException e) {
            return defaultValue;
        }
    }

    /**
     * The value as a date: a date as it is, text parsed as a date/time; defaultValue when it is
     * null or does not parse.
     */
    public DateValue asDateTime(Object data, DateValue defaultValue) {
        if (data == null)
            return defaultValue;
        if (data instanceof DateValue)
            return (DateValue) data;
        if (data instanceof java.util.Date)
            return new DateValue((java.util.Date) data);
        try {
            Object v = fromText(data, Types.TIMESTAMP);
            return v instanceof DateValue ? (DateValue) v : defaultValue;
        } catch (ConversionException e) {
            return defaultValue;
        }
    }

    /**
     * The value as a boolean; defaultValue when it is null or not a boolean.
     */
    public boolean asBoolean(Object data, boolean defaultValue) {
        try {
            Boolean b = convert(data, false);
            return b == null ? defaultValue : b;
        } catch (ConversionException e) {
            return defaultValue;
        }
    }
}
