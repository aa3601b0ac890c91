package TaldaDex;

/**
 * The 8-byte header of a TDS packet: type, status (bit 0 marks the end of a message), length of
 * the whole packet, server process id, packet number and window.
 */
public final class PayloadHeader
{
    public static final int SIZE = 8;

    public short type;
    public short status;
    public int length;
    public int spid;
    public short packetId;
    public short window;
}
