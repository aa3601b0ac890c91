package TaldaDex;

/**
 * Log sink attached directly to a connection; it gets the log lines when no log file is set.
 */
public interface EventSink extends LogSink
{
}
