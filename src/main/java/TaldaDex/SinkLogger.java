package TaldaDex;

/**
 * Logger that hands every line to a LogSink (the connection's event sink) instead of a file.
 */
public class SinkLogger extends Logger2
{
    private final LogSink sink;

    public SinkLogger(LogSink sink, int verbosity)
    {
        super(verbosity);
        this.sink = sink;
    }

    @Override
    protected void writeLine(int level, String line)
    {
        if (sink != null)
            sink.onLog(level, line);
    }
}
