package TaldaDex;

/**
 * Receives the key/value pairs that BatchWriter flushes, one put per pair.
 */
interface KeyValueSink
{
    void put( String key, String value );
}
