package TaldaDex;

/**
 * Errors found while resolving a query (unknown or ambiguous names). A null name gives the
 * code "QueryException".
 */
public final class QueryErrors
{
    private QueryErrors()
    {
    }

    public static JsonException create(String name, String message, Object[] arguments)
    {
        return ErrorFactory.create(name == null ? "QueryException" : name, message, arguments);
    }
}
