package TaldaDex;

/**
 * Unchecked JOSE (JWS/JWE) error with a numeric code.
 */
class JoseException extends RuntimeException
{
    private final int code;

    public JoseException(int code, String message)
    {
        super(message);
        this.code = code;
    }

    public int getCode()
    {
        return code;
    }
}
