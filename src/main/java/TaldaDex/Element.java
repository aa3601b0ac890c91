package TaldaDex;

/**
 * Marker for the elements that Flaggable extends with a flag.
 */
interface Element
{
}
