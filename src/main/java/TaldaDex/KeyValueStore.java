/*
 * Declares a StoreKey-to-StoreValue container with put, get, an emptiness check and removal by a
 * list of keys.
 */
package TaldaDex;

import java.util.List;

public interface KeyValueStore extends KeyValueContainer<StoreKey, StoreValue>
{
	void put(StoreKey key, StoreValue value);
	StoreValue get(StoreKey key);
	boolean isEmpty();
	void remove(final List<StoreKey> keys);
}
