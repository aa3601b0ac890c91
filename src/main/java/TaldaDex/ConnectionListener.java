package TaldaDex;

/**
 * Receives the events of the per-client connections of a server, each tagged with the name of the
 * connection it comes from.
 */
interface ConnectionListener
{
    void onData(Object name, byte[] data, boolean last);

    void onClosed(Object name);

    void onError(Object name, int code, String message);

    default void onWarning(Object name, int code, String message)
    {
    }

    default void onInfo(Object name, int count, String elapsed)
    {
    }

    default void onRecord(String name, byte[] buffer, String database, String table, String cipher, boolean[] shapes)
    {
    }

    default void onStatus(String name, String status)
    {
    }
}
