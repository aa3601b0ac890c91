package TaldaDex;

import java.io.IOException;

/**
 * Compresses bytes with DeflateCompressor into raw deflate data on a RawOutput.
 */
class DeflateEncoder
{
    /**
     * Input is handed to the engine in pieces of at most this size, and only once the previous
     * piece is consumed, so the engine's 64K window always has room for it.
     */
    private static final int CHUNK = 16384;

    private final RawOutput sink;
    private final DeflateCompressor engine = new DeflateCompressor();
    private final byte[] outBuffer = new byte[CHUNK];

    DeflateEncoder(RawOutput sink)
    {
        this.sink = sink;
        if (sink.getProperties() != null)
            engine.setLevel(sink.getProperties().getLevel());
    }

    public void write(byte[] buffer, int offset, int count) throws IOException
    {
        while (count > 0)
        {
            int n = Math.min(count, CHUNK);
            engine.setInput(buffer, offset, n);
            drain();
            offset += n;
            count -= n;
        }
    }

    /** Writes the last block; the sink is left open. */
    public void finish() throws IOException
    {
        engine.finish();
        while (!engine.isFinished())
        {
            int n = engine.deflate(outBuffer, 0, outBuffer.length);
            sink.write(outBuffer, 0, n);
        }
    }

    private void drain() throws IOException
    {
        int n;
        while ((n = engine.deflate(outBuffer, 0, outBuffer.length)) > 0 || !engine.needsInput())
            sink.write(outBuffer, 0, n);
    }
}
