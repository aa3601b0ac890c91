package TaldaDex;

/**
 * Reads and builds SMP packets: a 16-byte header (0x53, flags, session id, length, sequence number,
 * window; little-endian) and for DATA packets the TDS data after it.
 */
final class SmpPacketCodec
{
    static final int SMID = 0x53;
    static final int HEADER_SIZE = 16;

    private SmpPacketCodec()
    {
    }

    public static boolean isSmpPacket(byte[] data)
    {
        return data != null && data.length > 0 && (data[0] & 0xFF) == SMID;
    }

    public static SmpHeader readHeader(byte[] data) throws SmpException
    {
        if (data.length < HEADER_SIZE || (data[0] & 0xFF) != SMID)
            throw new SmpException(1, PacketErrors.invalidPacketSizeMessage(HEADER_SIZE, data.length));
        SmpHeader header = new SmpHeader();
        header.flags = data[1] & 0xFF;
        header.sessionId = (data[2] & 0xFF) | ((data[3] & 0xFF) << 8);
        header.length = (int) uint32(data, 4);
        header.sequence = uint32(data, 8);
        header.window = uint32(data, 12);
        if (header.length < HEADER_SIZE)
            throw new SmpException(1, PacketErrors.invalidPacketSizeMessage(HEADER_SIZE, header.length));
        int rawLength = Math.min(header.hasPayload() ? header.length : HEADER_SIZE, data.length);
        header.raw = new byte[rawLength];
        System.arraycopy(data, 0, header.raw, 0, rawLength);
        return header;
    }

    /**
     * Takes the payload of a DATA packet whose bytes are all in the data.
     */
    public static void readPayload(SmpHeader header, byte[] data) throws SmpException
    {
        if (data.length < header.length)
            throw new SmpException(1, PacketErrors.invalidPacketSizeMessage(header.length, data.length));
        header.payload = new byte[header.length - HEADER_SIZE];
        System.arraycopy(data, HEADER_SIZE, header.payload, 0, header.payload.length);
        header.raw = new byte[header.length];
        System.arraycopy(data, 0, header.raw, 0, header.length);
    }

    public static byte[] buildPacket(byte flags, short sessionId, int sequence, int window, byte[] payload)
    {
        int length = HEADER_SIZE + (payload == null ? 0 : payload.length);
        byte[] packet = new byte[length];
        packet[0] = (byte) SMID;
        packet[1] = flags;
        packet[2] = (byte) sessionId;
        packet[3] = (byte) (sessionId >>> 8);
        putUInt32(packet, 4, length);
        putUInt32(packet, 8, sequence);
        putUInt32(packet, 12, window);
        if (payload != null)
            System.arraycopy(payload, 0, packet, HEADER_SIZE, payload.length);
        return packet;
    }

    private static long uint32(byte[] b, int offset)
    {
        return (b[offset] & 0xFFL) | ((b[offset + 1] & 0xFFL) << 8) | ((b[offset + 2] & 0xFFL) << 16) | ((b[offset + 3] & 0xFFL) << 24);
    }

    private static void putUInt32(byte[] b, int offset, int value)
    {
        b[offset] = (byte) value;
        b[offset + 1] = (byte) (value >>> 8);
        b[offset + 2] = (byte) (value >>> 16);
        b[offset + 3] = (byte) (value >>> 24);
    }
}
