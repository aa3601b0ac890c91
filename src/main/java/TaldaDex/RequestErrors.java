package TaldaDex;

/**
 * Errors about a request, carrying an HTTP-style status (e.g. 400 for a bad request) as the
 * error code.
 */
public final class RequestErrors
{
    private RequestErrors()
    {
    }

    public static JsonException create(int status, String message)
    {
        return new JsonException(String.valueOf(status), message);
    }
}
