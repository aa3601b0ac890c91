package TaldaDex;

/**
 * Owner of packet stream readers: readers register with it and hand it what they read.
 */
interface PacketManager
{
    void register(PacketStreamReader reader);

    /** A packet (exactly the bytes of one read) from the reader. */
    void onPacket(PacketStreamReader reader, byte[] packet);
}
