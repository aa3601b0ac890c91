package TaldaDex;

/**
 * Base of PlaceholderContext, its only subclass in the tree, which uses no member of it.
 */
abstract class BaseContext
{
}
