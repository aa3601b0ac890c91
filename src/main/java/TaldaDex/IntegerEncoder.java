package TaldaDex;

/**
 * Base of DefaultDataSource, its only subclass in the tree, which uses no member of it.
 */
abstract class IntegerEncoder
{
}
