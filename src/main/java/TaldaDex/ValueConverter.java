package TaldaDex;

/**
 * Converts the text of a result column to the Java value of the JDBC type asked for.
 */
public interface ValueConverter
{
    /**
     * @param value      the column text of the row (may be null)
     * @param targetType the java.sql.Types code asked for
     * @param scale      digits after the point (numbers) or of the fraction of seconds
     */
    Object convert(String value, int targetType, int scale) throws Exception;

    /**
     * A function argument value as text (see ArgumentConverter); defaultValue for null.
     */
    static String asString(Object value, String defaultValue)
    {
        return ArgumentConverter.INSTANCE.convert(value, defaultValue);
    }

    /**
     * A function argument value as an integer; defaultValue for null.
     */
    static int toInt(Object value, int defaultValue) throws ConversionException
    {
        return ArgumentConverter.INSTANCE.toInt(value, defaultValue);
    }
}
