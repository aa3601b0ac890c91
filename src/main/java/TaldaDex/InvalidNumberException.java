package TaldaDex;

/**
 * Text that was expected to hold a number but does not.
 */
public class InvalidNumberException extends JsonException
{
    public InvalidNumberException(String value)
    {
        super("InvalidNumberException", "Invalid number: [" + value + "].");
    }
}
