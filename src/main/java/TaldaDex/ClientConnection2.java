package TaldaDex;

/**
 * The server side that owns the protocol connections of its clients: each connection reports the
 * bytes it receives and sends, its errors and its end, tagged with its handle.
 */
interface ClientConnection2
{
    void onReceived(Object handle, byte[] data);

    void onSent(Object handle, byte[] data);

    void onError(Object handle, int code, String message);

    void onClosed(Object handle, int code, String message);
}
