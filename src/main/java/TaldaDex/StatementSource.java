package TaldaDex;

/**
 * A source of a statement: it holds a statement and what it is resolved in, and resolve gives
 * the statement to run in its place.
 */
abstract class StatementSource
{
    protected final ObjectRefStatement statement;
    protected final ResolutionContext context;

    protected StatementSource(ObjectRefStatement statement, ResolutionContext context)
    {
        this.statement = statement;
        this.context = context;
    }

    protected abstract ObjectRefStatement resolve(ObjectRefStatement s) throws Exception;
}
