package TaldaDex;

import java.util.Arrays;

/**
 * Static byte-array helpers (copy, sub-range, shared empty array) and the wake-up of threads
 * waiting on a lock; the copying is done by the JDK.
 */
final class ByteArrays
{
    /** Shared empty array used as a default value. */
    static final byte[] DEFAULT = new byte[0];

    private ByteArrays( ) { }

    static void copy( byte[] src, int srcPos, byte[] dst, int dstPos, int length )
    {
        System.arraycopy( src, srcPos, dst, dstPos, length );
    }

    /** Returns a new array holding length bytes of src starting at offset. */
    static byte[] copyRange( byte[] src, int offset, int length )
    {
        return Arrays.copyOfRange( src, offset, offset + length );
    }

    /** Wakes every thread waiting on lock; the caller must hold its monitor. */
    static void notifyWaiters( Object lock )
    {
        lock.notifyAll( );
    }
}
