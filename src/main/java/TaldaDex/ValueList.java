package TaldaDex;

/**
 * A list of values (itself an item, so lists nest) that flattens nested lists, tracks its nesting
 * depth and carries a seed that feeds its content hash.
 */
public interface ValueList extends Iterable<ValueItem>, ValueItem
{
	int getSeed();

	int getDepth();

	/**
	 * A copy one nesting level deeper.
	 */
	ValueList nextLevel() throws Exception;

	/**
	 * Adds the item, or the items of a nested list.
	 */
	void addFlattened(ValueItem item);

	void prepend(ValueItem item);

	int contentHash();

	/**
	 * Adds the items of the other list and mixes its seed into this one.
	 */
	void merge(ValueList other);

	int identityHash();

	ValueItem item(int index);
}
