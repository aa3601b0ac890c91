package TaldaDex;

/**
 * Access to raw bytes: copying the bytes a long value carries into an array, and hashing a range
 * of an array. ByteArrayAccess is the form that hands both on to ByteOperations.
 */
abstract class ByteAccess
{
    /**
     * Copies the first bytesRead bytes of mapping (its low-order byte first) into data at offset.
     */
    public abstract void copyBytes(long mapping, byte[] data, int bytesRead, int offset);

    /**
     * The hash of data from index header up to (not including) index bound.
     */
    public abstract long hashBytes(byte[] data, int header, int bound);
}
