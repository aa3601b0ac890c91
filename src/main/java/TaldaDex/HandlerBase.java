package TaldaDex;

/**
 * Base of FallbackHandler, its only subclass in the tree, which uses no member of it.
 */
abstract class HandlerBase
{
}
