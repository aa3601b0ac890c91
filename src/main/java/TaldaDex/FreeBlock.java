package TaldaDex;

/**
 * A free block in the arena seen through its header: the list node plus its size in 12-byte
 * units.
 */
class FreeBlock extends FreeList
{
    FreeBlock(MemoryArena arena, int offset)
    {
        super(arena, offset);
    }

    public long units()
    {
        return arena.readWord(offset + 8);
    }

    public void setUnits(long units)
    {
        arena.writeWord(offset + 8, units);
    }

    public void setNext(FreeList node)
    {
        setNextOffset(node == null ? 0 : node.offset);
    }

    /** Links block right after this node. */
    public void append(FreeBlock block)
    {
        block.setNextOffset(nextOffset());
        setNextOffset(block.offset);
    }

    /** Moves this view forward by the given units and returns the new offset. */
    public int skip(int units)
    {
        offset += units * FreeListHeap.slotBytes;
        return offset;
    }

    public static MemoryPointer asPointer(FreeBlock block)
    {
        return new MemoryPointer(block.arena, block.offset);
    }
}
