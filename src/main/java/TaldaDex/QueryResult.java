package TaldaDex;

/**
 * The answer of a single-value lookup, as a lookup cache keeps it: whether the lookup found a row,
 * and the value of its one column.
 */
public interface QueryResult
{
	boolean hasValue();

	/**
	 * The looked-up value; null when there is none (or it is null).
	 */
	Object getValue();
}
