package TaldaDex;

/**
 * An argument whose value is not valid for the call.
 */
public class ParameterException extends JsonException
{
    public ParameterException(String message)
    {
        super("ParameterException", message);
    }
}
