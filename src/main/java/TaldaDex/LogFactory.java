package TaldaDex;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Shared log targets, one per log file (or per SINKEVENT:// name), found by the name getLogFile
 * returns; the LogWriters of all connections that log to the same file write through it.
 *
 * A file target appends to the file the Logfile setting names. With a maximum size (e.g. "10 MB",
 * the MaxLogFileSize setting) the file is renamed when full, with the date and time appended to
 * its name, and a new file is started under the original name; with a maximum count
 * (MaxLogFileCount) the oldest renamed files are deleted so that at most that many log files
 * remain. A name that holds a run of '?' is written through RollingFileOutputStream, which numbers
 * the files itself (log???.txt gives log000.txt, log001.txt, ...; a new target starts again at
 * log000.txt, overwriting) and RotatingFileInputStream reads back as one stream; with a maximum
 * count only the last that many numbered files stay. Names with a scheme other than
 * file:// (SINKEVENT://...) write to the log sinks only.
 */
public class LogFactory
{
    private static final Map<String, LogFactory> targets = new HashMap<String, LogFactory>();
    private static final String STAMP_PATTERN = "yyyyMMdd_HHmmss_SSS";

    private final String name;
    private final String path;
    private long maxSize;
    private int maxCount;
    private String prefix = "";
    private final List<LogSink> sinks = new CopyOnWriteArrayList<LogSink>();
    private int users;

    private OutputStream out;
    private long size;
    private RollingFileOutputStream rolling;
    private int rollingIndex;

    private LogFactory(String name, String path)
    {
        this.name = name;
        this.path = path;
    }

    /**
     * The target for the log file, created on first use; size and count are applied to it.
     *
     * @param logFile  a path, a file:// URL or SINKEVENT://id
     * @param verbosity the connection's level; each LogWriter filters its own lines by it
     * @param maxSize  the largest file size, e.g. "100MB", "512 KB" or "1048576"; empty or 0 for
     *                 no limit
     * @param maxCount the number of log files to keep; 0 or less keeps all
     */
    public static LogFactory create(String logFile, int verbosity, String maxSize, int maxCount)
    {
        LogFactory target;
        synchronized (targets)
        {
            target = registered(logFile);
        }
        target.configure(parseSize(maxSize), maxCount);
        return target;
    }

    /** The target registered under the name, created without size limits when there is none. */
    static LogFactory acquire(String logFile)
    {
        synchronized (targets)
        {
            LogFactory target = registered(logFile);
            target.users++;
            return target;
        }
    }

    /** The target of the name, registered on first use; the caller holds the lock on targets. */
    private static LogFactory registered(String logFile)
    {
        String path = toPath(logFile);
        String key = path == null ? logFile : path;
        LogFactory target = targets.get(key);
        if (target == null)
        {
            target = new LogFactory(key, path);
            targets.put(key, target);
        }
        return target;
    }

    /** One user fewer; the last one closes the file and drops the target. */
    void release()
    {
        synchronized (targets)
        {
            if (--users > 0)
                return;
            targets.remove(name);
        }
        synchronized (this)
        {
            closeStream();
            sinks.clear();
        }
    }

    /** The name the loggers use for this target. */
    public String getLogFile()
    {
        return name;
    }

    public void setLogSink(LogSink sink)
    {
        addSink(sink);
    }

    void addSink(LogSink sink)
    {
        if (sink != null && !sinks.contains(sink))
            sinks.add(sink);
    }

    /** Text put before every line, e.g. to tell apart the applications sharing a log file. */
    public synchronized void setPrefix(String prefix)
    {
        this.prefix = prefix == null ? "" : prefix;
    }

    private synchronized void configure(long maxSize, int maxCount)
    {
        this.maxSize = maxSize;
        this.maxCount = maxCount;
    }

    /** Writes one line to the file (if any) and to the sinks. */
    synchronized void write(int level, String line)
    {
        String text = prefix.length() > 0 ? prefix + line : line;
        if (path != null)
        {
            try
            {
                writeToFile((text + System.lineSeparator()).getBytes(StandardCharsets.UTF_8));
            }
            catch (Exception ex)
            {
                // A log that cannot be written must not break the connection.
                closeStream();
            }
        }
        for (LogSink sink : sinks)
        {
            try
            {
                sink.onLog(level, text);
            }
            catch (RuntimeException ex)
            {
            }
        }
    }

    private void writeToFile(byte[] bytes) throws IOException
    {
        if (maxSize > 0 && path.indexOf('?') > 0)
        {
            if (rolling == null)
            {
                File parent = new File(path).getAbsoluteFile().getParentFile();
                if (parent != null)
                    parent.mkdirs();
                rolling = new RollingFileOutputStream(path, maxSize, true);
                rollingIndex = rolling.getFileIndex();
                pruneNumbered();
            }
            rolling.write(bytes);
            rolling.flush();
            if (rolling.getFileIndex() != rollingIndex)
            {
                rollingIndex = rolling.getFileIndex();
                pruneNumbered();
            }
            return;
        }

        if (out == null)
            openFile();
        if (maxSize > 0 && size > 0 && size + bytes.length > maxSize)
        {
            closeStream();
            rollFile();
            openFile();
        }
        out.write(bytes);
        out.flush();
        size += bytes.length;
    }

    private void openFile() throws IOException
    {
        File f = new File(path);
        File parent = f.getAbsoluteFile().getParentFile();
        if (parent != null)
            parent.mkdirs();
        out = new FileOutputStream(f, true);
        size = f.length();
    }

    private void closeStream()
    {
        try
        {
            if (out != null)
                out.close();
            if (rolling != null)
                rolling.close();
        }
        catch (IOException ex)
        {
        }
        out = null;
        rolling = null;
    }

    /** Renames the full file to name_yyyyMMdd_HHmmss_SSS.ext and deletes the oldest extra files. */
    private void rollFile()
    {
        File f = new File(path);
        SimpleDateFormat format = new SimpleDateFormat(STAMP_PATTERN, Locale.US);
        // Two rolls within one millisecond take the next free millisecond, so none replaces another.
        long time = System.currentTimeMillis();
        File rolled;
        do
            rolled = new File(f.getAbsoluteFile().getParentFile(), baseName(f) + "_" + format.format(new Date(time++)) + extension(f));
        while (rolled.exists());
        if (!f.renameTo(rolled))
            return;
        if (maxCount <= 0)
            return;

        List<File> old = rolledFiles(f);
        // The current file counts as one of the maxCount files.
        for (int i = 0; i < old.size() - (maxCount - 1); i++)
            old.get(i).delete();
    }

    /** Files renamed by rollFile, oldest first. */
    private static List<File> rolledFiles(File f)
    {
        String base = baseName(f) + "_";
        String ext = extension(f);
        int stampLength = STAMP_PATTERN.length();
        List<File> result = new ArrayList<File>();
        File[] files = f.getAbsoluteFile().getParentFile().listFiles();
        if (files == null)
            return result;
        for (File c : files)
        {
            String n = c.getName();
            if (n.startsWith(base) && n.endsWith(ext) && n.length() == base.length() + stampLength + ext.length())
                result.add(c);
        }
        File[] sorted = result.toArray(new File[0]);
        Arrays.sort(sorted);
        return new ArrayList<File>(Arrays.asList(sorted));
    }

    /**
     * Deletes the numbered files that are not among the last maxCount ones (the open one included).
     * A new target starts again at index 0, so numbered files above the open one are older ones.
     */
    private void pruneNumbered()
    {
        if (maxCount <= 0)
            return;
        int start = path.indexOf('?');
        int len = 0;
        while (start + len < path.length() && path.charAt(start + len) == '?')
            len++;
        String head = path.substring(0, start);
        String tail = path.substring(start + len);
        int current = rollingIndex - 1;
        File[] files = new File(path).getAbsoluteFile().getParentFile().listFiles();
        if (files == null)
            return;
        for (File c : files)
        {
            String p = c.getAbsolutePath();
            if (!p.startsWith(head) || !p.endsWith(tail) || p.length() < head.length() + tail.length() + len)
                continue;
            String idx = p.substring(head.length(), p.length() - tail.length());
            if (idx.length() > 9 || !idx.chars().allMatch(Character::isDigit))
                continue;
            int index = Integer.parseInt(idx);
            if (index > current || index <= current - maxCount)
                c.delete();
        }
    }

    private static String baseName(File f)
    {
        String n = f.getName();
        int dot = n.lastIndexOf('.');
        return dot > 0 ? n.substring(0, dot) : n;
    }

    private static String extension(File f)
    {
        String n = f.getName();
        int dot = n.lastIndexOf('.');
        return dot > 0 ? n.substring(dot) : "";
    }

    /** The file path of a log name; null for names of other schemes (SINKEVENT://...). */
    private static String toPath(String logFile)
    {
        if (logFile == null || logFile.length() == 0)
            return null;
        String scheme = Strings.getScheme(logFile);
        if (scheme.length() > 0 && logFile.startsWith(scheme + "://"))
        {
            if (!scheme.equalsIgnoreCase("file"))
                return null;
            logFile = Strings.fileUrlToPath(logFile);
        }
        return new File(logFile).getAbsolutePath();
    }

    /** "10MB", "10 MB", "512KB", "1GB" or a byte count; 0 when empty or not understood. */
    static long parseSize(String value)
    {
        if (Strings.isBlank(value))
            return 0;
        String s = value.trim().toUpperCase(Locale.ENGLISH).replace(" ", "");
        long unit = 1;
        if (s.endsWith("KB"))
            unit = 1024L;
        else if (s.endsWith("MB"))
            unit = 1024L * 1024;
        else if (s.endsWith("GB"))
            unit = 1024L * 1024 * 1024;
        if (unit > 1)
            s = s.substring(0, s.length() - 2);
        else if (s.endsWith("B"))
            s = s.substring(0, s.length() - 1);
        try
        {
            return (long) (Double.parseDouble(s) * unit);
        }
        catch (NumberFormatException ex)
        {
            return 0;
        }
    }
}
