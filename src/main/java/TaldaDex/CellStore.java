package TaldaDex;

/**
 * Cell memory over a MemoryArena, indexed in 2-byte steps: index i is byte offset 2 * i, so a
 * 12-byte heap unit at offset o is the cell at index o / 2. Longs take four steps.
 */
class CellStore
{
    private final MemoryArena arena;

    CellStore(MemoryArena arena)
    {
        this.arena = arena;
    }

    public char getChar(int index)
    {
        return arena.readChar(index * 2);
    }

    public void setChar(int index, char value)
    {
        arena.writeChar(index * 2, value);
    }

    public long getLong(int index)
    {
        return arena.readWord(index * 2) | arena.readWord(index * 2 + 4) << 32;
    }

    public void setLong(int index, long value)
    {
        arena.writeWord(index * 2, value);
        arena.writeWord(index * 2 + 4, value >>> 32);
    }
}
