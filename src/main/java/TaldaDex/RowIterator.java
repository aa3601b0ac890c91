package TaldaDex;

/**
 * Steps through a sequence of objects: advance moves to the next one and says whether there was
 * one, getCurrent returns it.
 */
interface RowIterator
{
	boolean advance() throws Exception;

	Object getCurrent();
}
