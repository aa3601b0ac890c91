package TaldaDex;

/**
 * Converters for result columns that are not dates or times: the text is converted by the
 * connection's TypeConverter (the shared default one when the settings are not a connection
 * context).
 */
public final class ValueFactory
{
    private ValueFactory()
    {
    }

    public static ValueConverter create(Object settings, ColumnInfo3 column)
    {
        final TypeConverter converter = converterOf(settings);
        return (value, targetType, scale) -> converter.convert(value, targetType, scale);
    }

    /** A server-side TypeConverter configured from the connection's properties. */
    static TypeConverter converterOf(Object settings)
    {
        if (settings instanceof ConnectionContext)
            return TypeConverter.fromServerProperties((ConnectionContext) settings);
        return TypeConverter.defaultInstance;
    }
}
