package TaldaDex;

import java.util.Vector;

/**
 * State of one SMP session of a TDS connection: its id, the last sequence number sent, the window
 * it grants (received packets plus a start margin) and the one last announced, the client's window
 * and last received sequence, packets held back by the client's window, and a packet deferred
 * until the window opens.
 */
final class SmpSession
{
    static final int INITIAL_WINDOW = 4;

    public int id;
    public long sequence;
    public long window;
    public long announcedWindow;
    public long receivedSequence;
    public long peerWindow;
    public Vector<byte[]> pending = new Vector<byte[]>();
    public byte[] deferred;

    public void reset()
    {
        sequence = 0;
        window = INITIAL_WINDOW;
        announcedWindow = INITIAL_WINDOW;
        receivedSequence = 0;
        peerWindow = INITIAL_WINDOW;
        pending = new Vector<byte[]>();
        deferred = null;
    }
}
