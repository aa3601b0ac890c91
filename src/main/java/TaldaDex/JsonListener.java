package TaldaDex;

/**
 * Follows the elements JsonStreamReader walks: the path at each start, the path and value at each
 * end.
 */
public interface JsonListener
{
	void onStart(StringBuilder path);

	void onEnd(StringBuilder path, String value);
}
