/*
 * Unchecked exception whose message says that the named parameter cannot be null.
 */
package TaldaDex;

public class NullParameterException extends IllegalArgumentException
{
    public NullParameterException(String param)
    {
        super("Parameter " + param + " cannot be null.");
    }
}
