package TaldaDex;

/**
 * A failure while reading metadata (tables, columns, indexes) from the data source; callers that
 * gather optional metadata may skip it.
 */
public class MetadataException extends JsonException
{
    public MetadataException(String message)
    {
        super("MetadataException", message);
    }

    public MetadataException(String code, String message)
    {
        super(code, message);
    }
}
