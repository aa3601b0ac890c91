package TaldaDex;

/**
 * Marker for the values of a KeyValueStore.
 */
public interface StoreValue
{
}
