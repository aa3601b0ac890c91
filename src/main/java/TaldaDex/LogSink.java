package TaldaDex;

/**
 * Receives the connection's log lines instead of (or besides) a log file.
 */
public interface LogSink
{
    /**
     * @param level   the verbosity level of the line (0 errors, 1 to 5 more and more detail)
     * @param message the formatted log line
     */
    void onLog(int level, String message);
}
