package TaldaDex;

/**
 * Receiver of the bytes a StreamBase pushes.
 */
interface OutputSink
{
    void write(byte[] buffer, int offset, int count);
}
