/*
 * Callback contract: onChunk receives each chunk of bytes, onEnd the final bytes.
 */
package TaldaDex;

public abstract class ByteChunkHandler
{
    public abstract void onChunk(byte[] bytes);

    public abstract void onEnd(byte[] bytes);
}
