package TaldaDex;

/**
 * A TDS transaction manager request: its type (5 begin, 7 commit, 8 rollback) and the headers
 * naming the transaction it applies to.
 */
final class TransactionRequest
{
    public RequestHeaders header = new RequestHeaders();
    public int requestType;
    public String name = "";
}
