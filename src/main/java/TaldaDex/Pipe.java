package TaldaDex;

/**
 * A stage of an operator pipeline, carrying the context its operators read.
 */
interface Pipe<T>
{
	T getContext();
}
