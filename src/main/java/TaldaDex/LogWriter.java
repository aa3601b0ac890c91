package TaldaDex;

/**
 * The connection's logger for a log file: writes its lines (up to its verbosity) through the
 * shared LogFactory target registered under the file name, so that every connection logging to
 * one file appends to it in turn. release() gives the target up when the connection closes.
 */
public class LogWriter extends Logger2
{
    private LogFactory target;

    public LogWriter(String logFile, int verbosity)
    {
        super(verbosity);
        this.target = LogFactory.acquire(logFile);
    }

    /** The sink also gets the lines of this log. */
    public void addHandler(LogSink sink)
    {
        LogFactory t = target;
        if (t != null)
            t.addSink(sink);
    }

    public void release()
    {
        LogFactory t;
        synchronized (this)
        {
            t = target;
            target = null;
        }
        if (t != null)
            t.release();
    }

    @Override
    protected void writeLine(int level, String line)
    {
        LogFactory t = target;
        if (t != null)
            t.write(level, line);
    }
}
