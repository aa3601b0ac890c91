package TaldaDex;

import java.io.ByteArrayOutputStream;

/**
 * Joins the packets of a TDS message sent in several packets: their data in order, under the
 * header of the last packet (the one that ends the message).
 */
final class FragmentAssembler
{
    private final ByteArrayOutputStream data = new ByteArrayOutputStream();
    private PayloadHeader first;
    private int count;
    private boolean mixed;

    public boolean hasFragments()
    {
        return count > 0;
    }

    public void add(TdsPacket packet)
    {
        if (count == 0)
            first = packet.header;
        else if (packet.header.type != first.type)
            mixed = true;
        if (packet.data != null)
            data.write(packet.data, 0, packet.data.length);
        count++;
    }

    /**
     * The whole message; the packets must all be of one type. The assembler is empty afterwards.
     */
    public TdsPacket assemble() throws SqlException
    {
        if (count == 0)
            throw new SqlException(16, "No packets to assemble.");
        try
        {
            if (mixed)
                throw new SqlException(16, "The packets of the message are of different types.");
            TdsPacket packet = new TdsPacket();
            packet.header = new PayloadHeader();
            packet.header.type = first.type;
            packet.header.status = 0x01;
            packet.header.spid = first.spid;
            packet.header.packetId = first.packetId;
            packet.data = data.toByteArray();
            packet.header.length = PayloadHeader.SIZE + packet.data.length;
            return packet;
        }
        finally
        {
            data.reset();
            count = 0;
            first = null;
            mixed = false;
        }
    }
}
