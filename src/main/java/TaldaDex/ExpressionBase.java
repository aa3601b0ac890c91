package TaldaDex;

/**
 * Base of EmptyFunction, its only subclass in the tree, which uses no member of it.
 */
public abstract class ExpressionBase
{
}
