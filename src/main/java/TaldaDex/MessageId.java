package TaldaDex;

/**
 * A transaction of a TDS session begun with a transaction manager request, known to the client
 * by its 8-byte descriptor. Begin, commit and rollback are reported to the client with their
 * ENVCHANGE and a DONE. The databases behind the server have no transactions: what a statement
 * changed stays changed whether the transaction is committed or rolled back.
 */
final class MessageId
{
    private static long nextDescriptor = 1;

    private final PacketChannel channel;
    private final long descriptor;

    MessageId(PacketChannel channel)
    {
        this.channel = channel;
        synchronized (MessageId.class)
        {
            this.descriptor = nextDescriptor++;
        }
    }

    public long getDescriptor()
    {
        return descriptor;
    }

    private byte[] descriptorBytes()
    {
        byte[] b = new byte[8];
        for (int i = 0; i < 8; i++)
            b[i] = (byte) (descriptor >>> (8 * i));
        return b;
    }

    public void begin()
    {
        report((byte) 8, null, descriptorBytes());
    }

    public void commit()
    {
        report((byte) 9, descriptorBytes(), null);
    }

    public void rollback()
    {
        report((byte) 10, descriptorBytes(), null);
    }

    private void report(byte type, byte[] oldValue, byte[] newValue)
    {
        PacketBuilder packet = new PacketBuilder();
        PacketSerializer.writeBinaryEnvChange(packet, type, oldValue, newValue);
        PacketSerializer.writeDone(packet, channel.getTdsVersion(), PacketSerializer.DONE_FINAL, (short) 0, 0L);
        Executor.send(channel, (short) 4, packet, true);
    }
}
