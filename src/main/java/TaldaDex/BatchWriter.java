/*
 * Buffers key/value pairs from addPair and, on flush, hands each pair in insertion order to a
 * KeyValueSink as strings, then empties the buffer. The state field records whether anything was
 * added since the last flush. flush runs while holding the shared lock object and always ends by
 * calling ByteArrays.notifyWaiters on that lock, even when nothing was pending.
 */
package TaldaDex;

import java.util.Vector;

/**
 * Buffers key/value pairs and hands them to a writer on flush.
 */
class BatchWriter
{
    private KeyValueSink
                   writer = null;
    private Object lock   = null;

    /**
     * 0 means nothing has been added since the last flush and 1 means pairs are waiting; flush
     * acts only on 1.
     */
    private int     state  = 0;
    private Vector  keys   = new Vector( );
    private Vector  values = new Vector( );

    BatchWriter( KeyValueSink writer, Object lock )
    {
        this.writer = writer;
        this.lock = lock;
    }

    /**
     * Writes the buffered pairs, clears the buffer and signals the lock.
     */
    void flush( )
    {
        synchronized ( lock )
        {
            // state is read and reset to 0 before the pairs are written, so isIdle already returns
            // true while the write is running.
            int cur_state = state;
            state = 0;

            switch ( cur_state )
            {
                case 1:
                {
                    // addPair appends to keys and values together, so index i in both lists
                    // belongs to the same pair.
                    for ( int i = 0; i < values.size( ); i ++ )
                    {
                        Object key = keys.get( i ), value = values.get( i );
                        writer.put( key.toString( ), value.toString( ) );
                    }

                    values.clear( );
                    keys.clear( );
                }
                break;

                default:
                break;
            }

            // Runs on both branches of the switch, so waiters on the lock are woken after every
            // flush.
            ByteArrays.notifyWaiters( lock );
        }
    }

    boolean isIdle( )
    {
        return state == 0;
    }

    void addPair( String key, String value )
    {
        state = 1;
        keys.add( key );
        values.add( value );
    }
}

// @EOF
