package TaldaDex;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads an input stream in packets of up to bufferSize bytes and hands each to its
 * PacketManager. At the end of the stream it closes the stream unless noAutoClose is set. The
 * timeout (ms) is kept for the owner, which applies it to the stream's source.
 */
class PacketStreamReader
{
    private final InputStream inputStream;
    private final PacketManager packetManager;
    private final byte[] buffer;
    private final int timeout;
    private final boolean noAutoClose;

    PacketStreamReader(InputStream inputStream, PacketManager packetManager, int bufferSize, int timeout, boolean noAutoClose)
    {
        this.inputStream = inputStream;
        this.packetManager = packetManager;
        this.buffer = new byte[bufferSize];
        this.timeout = timeout;
        this.noAutoClose = noAutoClose;
    }

    public int getTimeout()
    {
        return timeout;
    }

    /** Blocks reading packets until the end of the stream. */
    public void readPackets() throws IOException
    {
        int n;
        while ((n = inputStream.read(buffer)) >= 0)
        {
            if (n > 0)
                packetManager.onPacket(this, java.util.Arrays.copyOf(buffer, n));
        }
        if (!noAutoClose)
            inputStream.close();
    }
}
