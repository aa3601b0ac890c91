package TaldaDex;

/**
 * Receiver of the reply data of a request and of its errors.
 */
interface ResponseSink
{
    /** Reply bytes from the given peer, in order. */
    void consume(byte[] data, String host, int port);

    void reportError(int code, String message);
}
