package TaldaDex;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Output stream that deflates what is written into a container format: the subclass writes the
 * header before the first data and the trailer after the last block.
 */
abstract class CompressionOutputStream extends OutputStream
{
    protected RawOutput sink;
    protected DeflateEncoder deflater;
    protected boolean headerWritten;
    private boolean finished;

    protected abstract void writeHeader() throws IOException;

    protected abstract void writeTrailer() throws IOException;

    /** Writes a 32-bit value least significant byte first. */
    protected void writeInt(int value) throws IOException
    {
        sink.write(value & 0xFF);
        sink.write((value >> 8) & 0xFF);
        sink.write((value >> 16) & 0xFF);
        sink.write((value >> 24) & 0xFF);
    }

    @Override
    public void write(int b) throws IOException
    {
        write(new byte[] { (byte)b }, 0, 1);
    }

    @Override
    public void write(byte[] buffer, int off, int count) throws IOException
    {
        startOutput();
        deflater.write(buffer, off, count);
    }

    /** Ends the compressed data and writes the trailer without closing the stream. */
    public void finish() throws IOException
    {
        if (finished)
            return;
        startOutput();
        deflater.finish();
        writeTrailer();
        finished = true;
    }

    @Override
    public void flush() throws IOException
    {
        sink.flush();
    }

    @Override
    public void close() throws IOException
    {
        finish();
        sink.close();
    }

    private void startOutput() throws IOException
    {
        if (!headerWritten)
        {
            writeHeader();
            headerWritten = true;
        }
    }
}
