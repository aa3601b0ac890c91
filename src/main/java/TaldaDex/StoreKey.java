package TaldaDex;

/**
 * Marker for the keys of a KeyValueStore.
 */
public interface StoreKey
{
}
