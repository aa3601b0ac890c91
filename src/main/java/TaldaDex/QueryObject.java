package TaldaDex;

/**
 * A part of a query document tree that can copy itself; a terminal part is a leaf value.
 */
abstract class QueryObject
{
    protected abstract QueryObject copy() throws Exception;

    public abstract boolean isTerminal();
}
