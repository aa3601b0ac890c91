package TaldaDex;

/**
 * Resolves an expression to a value.
 *
 */
public interface Resolver
{
    /**
     * Produces the typed value of one expression; failures are reported as ConversionException.
     */
    TypedValue resolve(Expression expression) throws ConversionException;
}
