package TaldaDex;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Base of the connection loggers: a line is written only when its level is at most the
 * verbosity (0 errors, 1 basic, ... 5 most detail). Each line carries the local time, the level
 * and the category (when given).
 */
public abstract class Logger2
{
    protected int verbosity;

    protected Logger2(int verbosity)
    {
        this.verbosity = verbosity;
    }

    public boolean isEnabled(int level)
    {
        return level <= verbosity;
    }

    /** Formats {0}, {1}, ... in format with the arguments and logs the result. */
    public void log(int level, String category, String format, String[] arguments)
    {
        if (isEnabled(level))
            log(level, category, MessageFormatter.formatText(format, (Object[]) arguments));
    }

    public void log(int level, String category, String message)
    {
        if (!isEnabled(level))
            return;
        StringBuilder sb = new StringBuilder(64 + (message == null ? 4 : message.length()));
        sb.append(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX").format(new Date()));
        sb.append('\t').append(level);
        if (category != null && category.length() > 0)
            sb.append('\t').append(category);
        sb.append('\t').append(message);
        writeLine(level, sb.toString());
    }

    /**
     * Logs the error's class and message; at verbosity 5 its stack trace follows.
     */
    public void logError(int level, String category, Throwable e)
    {
        if (!isEnabled(level) || e == null)
            return;
        String text = "Error: " + e.getClass().getName() + ": " + DecodeException.messageOf(e);
        if (verbosity >= 5)
        {
            java.io.StringWriter sw = new java.io.StringWriter();
            e.printStackTrace(new java.io.PrintWriter(sw, true));
            text += System.lineSeparator() + sw.toString().trim();
        }
        log(level, category, text);
    }

    /** Writes one finished line. */
    protected abstract void writeLine(int level, String line);
}
