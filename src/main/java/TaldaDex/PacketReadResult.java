package TaldaDex;

/**
 * What reading the buffered input of a TDS connection gave: status 0 nothing yet, 1 an SMP
 * packet, 2 a complete TDS packet, 4 not enough data; with the packet or SMP header read.
 */
final class PacketReadResult
{
    public int status;
    public TdsPacket packet;
    public SmpHeader smpHeader;
}
