package TaldaDex;

/**
 * The data source does not support the requested metadata or operation.
 */
public class FeatureNotSupportedException extends MetadataException
{
    public FeatureNotSupportedException(String message)
    {
        super("FeatureNotSupported", message);
    }
}
