package TaldaDex;

/**
 * Compressed output of the deflate engine waiting to be read: the bit packer of BitBuffer, with
 * a byte-aligning finish.
 */
class PendingBuffer extends BitBuffer
{
    /** True when no whole byte is waiting. */
    public boolean isDrained()
    {
        return isEmpty();
    }

    /** Pads the last partial byte with zero bits so the stream ends on a byte boundary. */
    public void finish()
    {
        flushPartialByte();
    }
}
