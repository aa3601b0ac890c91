package TaldaDex;

/**
 * The byte memory of a FreeListHeap, addressed by byte offset. Offset 0 is the null address and
 * the unit at 12 heads the list of free blocks while they are coalesced; the heap's memory starts
 * at baseAddress. One spare zero unit after the end stops the scan for neighbouring free blocks.
 * Words are 32-bit little-endian.
 */
class MemoryArena
{
    public static final int baseAddress = 24;
    private static final int FREE_HEAD = 12;

    private final byte[] bytes;

    MemoryArena(int size)
    {
        bytes = new byte[baseAddress + size + FreeListHeap.slotBytes];
    }

    public long readWord(int offset)
    {
        return (bytes[offset] & 0xFFL) | (bytes[offset + 1] & 0xFFL) << 8
            | (bytes[offset + 2] & 0xFFL) << 16 | (bytes[offset + 3] & 0xFFL) << 24;
    }

    public void writeWord(int offset, long value)
    {
        bytes[offset] = (byte)value;
        bytes[offset + 1] = (byte)(value >> 8);
        bytes[offset + 2] = (byte)(value >> 16);
        bytes[offset + 3] = (byte)(value >> 24);
    }

    public char readChar(int offset)
    {
        return (char)((bytes[offset] & 0xFF) | (bytes[offset + 1] & 0xFF) << 8);
    }

    public void writeChar(int offset, char value)
    {
        bytes[offset] = (byte)value;
        bytes[offset + 1] = (byte)(value >> 8);
    }

    /** The head node of the list that collects free blocks while they are merged. */
    public FreeBlock freeHead()
    {
        return new FreeBlock(this, FREE_HEAD);
    }
}
