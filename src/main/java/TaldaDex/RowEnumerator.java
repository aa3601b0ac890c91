package TaldaDex;

/**
 * A RowIterator under the name its implementations use.
 */
interface RowEnumerator extends RowIterator
{
}
