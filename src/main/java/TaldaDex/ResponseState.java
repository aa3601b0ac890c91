package TaldaDex;

/**
 * State of the answer to the request being served: whether it was given up (the client's
 * connection closed while it was served).
 */
final class ResponseState
{
    public boolean cancelled;
}
