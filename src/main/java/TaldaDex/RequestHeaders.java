package TaldaDex;

/**
 * The ALL_HEADERS of a TDS request (TDS 7.2 and later): the transaction it runs in and the number
 * of requests outstanding on it.
 */
final class RequestHeaders
{
    public long transactionId;
    public int outstandingRequests = 1;
}
