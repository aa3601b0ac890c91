package TaldaDex;

/**
 * The 16-byte header of an SMP (session multiplexing, used for MARS) packet: flags (1 SYN, 2 ACK,
 * 4 FIN, 8 DATA), session id, length of the whole packet, sequence number and window; with the
 * packet's raw bytes and, for DATA, its payload.
 */
final class SmpHeader
{
    public long flags;
    public int sessionId;
    public int length;
    public long sequence;
    public long window;
    public byte[] raw;
    public byte[] payload;

    public boolean hasPayload()
    {
        return (flags & 8L) != 0;
    }
}
