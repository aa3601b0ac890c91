package TaldaDex;

/**
 * Base of DefaultHandler, its only subclass in the tree, which uses no member of it.
 */
abstract class BaseHandler
{
}
