package TaldaDex;

import java.sql.Types;

/**
 * Converters for date, time and timestamp result columns. BSON dates reach the rows as epoch
 * milliseconds; such text is first turned into ISO-8601 UTC text, which the TypeConverter then
 * parses (or returns, for text targets). Other text is converted as it is.
 */
public final class ConverterFactory
{
    private ConverterFactory()
    {
    }

    public static ValueConverter create(Object settings, ColumnInfo3 column)
    {
        final TypeConverter converter = ValueFactory.converterOf(settings);
        return (value, targetType, scale) -> {
            String text = value;
            if (value != null && Strings.isInteger(value.trim()) && isDateOrText(targetType))
                text = DateTimes.formatTimestamp(Long.valueOf(value.trim()));
            return converter.convert(text, targetType, scale);
        };
    }

    private static boolean isDateOrText(int type)
    {
        return type == Types.DATE || type == Types.TIME || type == Types.TIMESTAMP || type == Types.VARCHAR
            || type == Types.NVARCHAR || type == Types.LONGVARCHAR || type == Types.CHAR;
    }
}
