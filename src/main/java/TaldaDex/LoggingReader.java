package TaldaDex;

/**
 * A row reader that writes the rows it reads to a log.
 */
public interface LoggingReader extends DataReader {
    void setLogger(LogSink logger);
}
