package TaldaDex;

/**
 * A K to V container; KeyValueStore narrows it to StoreKey/StoreValue.
 */
public interface KeyValueContainer<K, V>
{
	void put(K key, V value);
	V get(K key);
	boolean isEmpty();
}
