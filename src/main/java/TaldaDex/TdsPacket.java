package TaldaDex;

/**
 * One TDS packet as received: its header and the data after it. A packet made without a header
 * (raw TLS records) gets an empty one.
 */
public final class TdsPacket
{
    public PayloadHeader header = new PayloadHeader();
    public byte[] data;

    public boolean isEndOfMessage()
    {
        return (header.status & 0x01) != 0;
    }
}
