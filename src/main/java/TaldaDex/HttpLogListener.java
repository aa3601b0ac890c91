package TaldaDex;

/**
 * Log and error events of an HttpClient.
 */
interface HttpLogListener
{
    void onLog(int level, String message);

    void onLogEntry(String entry, int level, String detail);

    void onEntry(String entry, int level, String detail);

    void onDetail(int level, String name, String value);

    void onError(int code, String message);

    void onWarning(int code, String message);
}
