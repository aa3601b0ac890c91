package TaldaDex;

/**
 * Events of a client connection: received data, the end of the connection, and the messages
 * and column descriptions of a reply.
 */
interface TdsEventListener
{
    void onError(int lineNumber, String message);

    void onWarning(String hex, int lineNumber, String message);

    void onInfo(String message);

    void onColumns(byte[] info, String server, String catalog, String name, boolean[] readOnly);

    /** Bytes read from the connection; complete is true for the last chunk. */
    void receive(byte[] data, boolean complete);

    void onNotice(int lineNumber, String message);

    void reportError(int code, String message);

    /** The connection was closed. */
    void onEnd();
}
