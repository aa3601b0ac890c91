package TaldaDex;

/**
 * Tells whether an item is the one looked for: 0 (or another id of at least 0) when it matches,
 * -1 when it doesn't.
 */
interface Matcher<T>
{
	int matchId(T item);
}
