package TaldaDex;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The remoting server's log. Entries carry a level (see LogLevel: 0 errors ... 3 data dumps) and
 * the id of the connection they belong to; an entry is kept when its level is at most the
 * verbosity. This base keeps nothing: it is the log of a server that has no log file;
 * FileEventLogger writes the entries to a file.
 */
public class EventLogger
{
    protected final int verbosity;

    public EventLogger(int verbosity)
    {
        this.verbosity = verbosity;
    }

    public int getVerbosity()
    {
        return verbosity;
    }

    public boolean isEnabled(int level)
    {
        return level <= verbosity;
    }

    public void log(int level, String id, String message)
    {
        if (isEnabled(level))
            write(format(level, id, message));
    }

    /**
     * Logs the message followed by the data as hexadecimal bytes.
     */
    public void logData(int level, String id, String message, byte[] data)
    {
        if (isEnabled(level))
            write(format(level, id, (message == null ? "" : message) + AbstractLoggingClient.bytesToHex(data)));
    }

    /**
     * Same as log: the form task handlers use to report a failure.
     */
    public void report(int level, String id, String message)
    {
        log(level, id, message);
    }

    /**
     * One line: time, connection id in brackets, message.
     */
    protected String format(int level, String id, String message)
    {
        String time = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").format(new Date());
        return time + (id == null || id.length() == 0 ? "" : " [" + id + "]") + " " + message;
    }

    /**
     * Stores one formatted line; this base has nowhere to store it.
     */
    protected void write(String line)
    {
    }
}
