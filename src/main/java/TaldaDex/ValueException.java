package TaldaDex;

/**
 * A value could not be taken or given as the holder's type asks (thrown by a value holder's
 * setters and getters).
 */
class ValueException extends Exception
{
    private static final long serialVersionUID = 1L;

    ValueException(String message)
    {
        super(message);
    }
}
