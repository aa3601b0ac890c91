package TaldaDex;

/**
 * A movable byte address in a MemoryArena; offset 0 is null.
 */
class MemoryPointer
{
    public MemoryArena arena;
    public int offset;

    MemoryPointer(MemoryArena arena, int address)
    {
        this.arena = arena;
        this.offset = address;
    }

    public int address()
    {
        return offset;
    }

    public MemoryPointer copy()
    {
        return new MemoryPointer(arena, offset);
    }

    public void moveTo(int address)
    {
        offset = address;
    }

    public void advance(int bytes)
    {
        offset += bytes;
    }

    public void writeChar(char value)
    {
        arena.writeChar(offset, value);
    }

    /** The free-block header at p. */
    public static FreeBlock toBlock(MemoryPointer p)
    {
        return new FreeBlock(p.arena, p.offset);
    }

    /** The list node at p. */
    public static FreeList toNode(MemoryPointer p)
    {
        return new FreeList(p.arena, p.offset);
    }
}
