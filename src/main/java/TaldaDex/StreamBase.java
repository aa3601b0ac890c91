package TaldaDex;

/**
 * A data source that pushes its bytes to a sink when flushed; getLength is the byte count, or -1
 * when it is not known in advance.
 */
abstract class StreamBase
{
    protected final Object owner;

    StreamBase(Object owner)
    {
        this.owner = owner;
    }

    public abstract void flushData() throws RuntimeException;

    public abstract long getLength();
}
