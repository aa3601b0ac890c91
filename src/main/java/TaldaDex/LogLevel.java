package TaldaDex;

/**
 * Levels of the remoting server's log. An entry is written when its level is at most the
 * configured verbosity: 1 writes errors (and warnings), 2 also information, 3 also data dumps.
 */
public enum LogLevel
{
    ERROR(0),
    WARNING(1),
    INFO(2),
    VERBOSE(3);

    private final int value;

    LogLevel(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }
}
