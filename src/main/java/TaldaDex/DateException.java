package TaldaDex;

/**
 * A date or time value that cannot be parsed, built or converted.
 */
public class DateException extends ConversionException
{
    public DateException(String message)
    {
        super("DateException", message);
    }
}
