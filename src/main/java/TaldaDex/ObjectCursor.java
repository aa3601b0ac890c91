package TaldaDex;

/**
 * A RowIterator under the name its implementations use.
 */
interface ObjectCursor extends RowIterator
{
}
