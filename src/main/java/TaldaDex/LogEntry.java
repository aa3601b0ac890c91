package TaldaDex;

/**
 * A trace entry for the remoting server's log: its level, the name (connection or component) it
 * belongs to and the class and method it reports.
 */
public final class LogEntry
{
    public final int level;
    public final String name;
    public final String className;
    public final String methodName;

    public LogEntry(int level, String name, String className, String methodName)
    {
        this.level = level;
        this.name = name;
        this.className = className;
        this.methodName = methodName;
    }

    /**
     * The text written to the log: "Class.method".
     */
    public String getText()
    {
        return (className == null ? "" : className) + (methodName == null ? "" : "." + methodName);
    }
}
