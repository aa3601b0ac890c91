package TaldaDex;

/**
 * Base class of readers; it holds no state of its own.
 */
class ReaderBase
{
}
