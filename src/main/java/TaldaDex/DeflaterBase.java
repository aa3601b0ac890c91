package TaldaDex;

/**
 * Input, window and output state shared by deflate engines. Input is given with setInput,
 * compressed bytes are taken with deflate until it returns 0 (more input needed) or isFinished.
 * In zlib format the output gets the 2-byte zlib header and the Adler-32 trailer, else it is raw
 * deflate data.
 */
abstract class DeflaterBase
{
    /** 0 idle, 1 finish asked, 2 finished, 3 flush asked. */
    protected int flushState;
    protected long totalBytes;
    protected PendingBuffer pending;
    protected byte[] window;
    protected int strStart;
    protected int windowEnd;
    protected byte[] input;
    protected int inputPos;
    protected int inputEnd;

    private boolean zlibFormat = false;
    private boolean headerWritten;
    private boolean trailerWritten;
    private ChecksumCalculator checksum = new Adler32Checksum();

    public abstract int deflate(byte[] buffer, int offset, int count) throws DeflateException;

    public void reset()
    {
        // Flushing first also clears the bits still held by the packer.
        pending.flushPartialByte();
        pending.reset();
        flushState = 0;
        totalBytes = 0L;
        strStart = 0;
        windowEnd = 0;
        input = null;
        inputPos = 0;
        inputEnd = 0;
        headerWritten = false;
        trailerWritten = false;
        checksum = new Adler32Checksum();
    }

    /** Chooses zlib format (header and Adler-32 trailer) before any input is given. */
    public void setZlibFormat(boolean zlib)
    {
        zlibFormat = zlib;
    }

    public void setInput(byte[] buf, int offset, int length)
    {
        writeHeader();
        input = buf;
        inputPos = offset;
        inputEnd = offset + length;
        totalBytes += length;
        checksum.update(buf, offset, length);
    }

    public boolean needsInput()
    {
        return inputPos >= inputEnd;
    }

    /** Ends the input: the next deflate calls write the last block. */
    public void finish()
    {
        writeHeader();
        flushState = 1;
    }

    /** Ends the current block at the next deflate call without ending the stream. */
    public void flush()
    {
        writeHeader();
        if (flushState == 0)
            flushState = 3;
    }

    public boolean isFinished()
    {
        return flushState == 2 && trailerWritten && pending.isDrained();
    }

    public long getTotalIn()
    {
        return totalBytes;
    }

    protected int readPending(byte[] buffer, int offset, int count)
    {
        if (flushState == 2 && !trailerWritten)
        {
            if (zlibFormat)
            {
                byte[] sum = checksum.getBytes();
                for (int i = 0; i < sum.length; i++)
                    pending.writeBits(sum[i] & 0xFF, 8);
            }
            trailerWritten = true;
        }
        return pending.read(buffer, offset, count);
    }

    private void writeHeader()
    {
        if (headerWritten)
            return;
        headerWritten = true;
        if (zlibFormat)
        {
            // CMF 0x78: deflate with a 32K window; FLG 0x9C makes CMF*256+FLG a multiple of 31.
            pending.writeBits(0x78, 8);
            pending.writeBits(0x9C, 8);
        }
    }
}
