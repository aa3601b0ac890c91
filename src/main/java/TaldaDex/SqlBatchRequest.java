package TaldaDex;

/**
 * A TDS SQL batch: its headers and its text.
 */
final class SqlBatchRequest
{
    public RequestHeaders header = new RequestHeaders();
    public String text;
}
