package TaldaDex;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The remoting server's log file (LogFile): each entry at most the verbosity is appended as one
 * line. When the file can't be written, the failure is reported once on standard error and the
 * entries are dropped. The log format number is kept as configured; all formats write the same
 * lines.
 */
public class FileEventLogger extends EventLogger
{
    private final String path;
    private final int format;
    private boolean failed = false;

    public FileEventLogger(String path, int verbosity, int format)
    {
        super(verbosity);
        this.path = path;
        this.format = format;
    }

    public String getPath()
    {
        return path;
    }

    public int getFormat()
    {
        return format;
    }

    @Override
    protected synchronized void write(String line)
    {
        if (failed)
            return;
        try (OutputStream out = new FileOutputStream(path, true))
        {
            out.write((line + System.lineSeparator()).getBytes(StandardCharsets.UTF_8));
        }
        catch (IOException e)
        {
            failed = true;
            System.err.println(RemotingMessages.format("The remoting server can't write to the log file at '{0}'. Error: {1}.", new Object[] { path, e.getMessage() }));
        }
    }
}
