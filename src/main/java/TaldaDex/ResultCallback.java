package TaldaDex;

/**
 * Receives the items of a result one at a time, as they are read.
 */
interface ResultCallback<T>
{
	void onResult(T item) throws Exception;
}
