package TaldaDex;

/**
 * A node of a singly linked free list. A node in the arena is a 12-byte unit: a stamp word
 * (all ones marks a free block), the offset of the next node, and the block's unit count. A list
 * head made with the no-argument constructor lives outside the arena; its word counts the
 * blocks on the list.
 */
class FreeList
{
    private static final long FREE_STAMP = 0xFFFFFFFFL;

    public MemoryArena arena;
    public int offset;

    private final boolean detached;
    private long headWord;
    private int headNext;

    /** An empty list head. */
    FreeList()
    {
        detached = true;
    }

    FreeList(MemoryArena arena, int offset)
    {
        this.arena = arena;
        this.offset = offset;
        detached = false;
    }

    public long word()
    {
        return detached ? headWord : arena.readWord(offset);
    }

    public void setWord(long word)
    {
        word &= 0xFFFFFFFFL;
        if (detached)
            headWord = word;
        else
            arena.writeWord(offset, word);
    }

    protected int nextOffset()
    {
        return detached ? headNext : (int)arena.readWord(offset + 4);
    }

    protected void setNextOffset(int next)
    {
        if (detached)
            headNext = next;
        else
            arena.writeWord(offset + 4, next);
    }

    public boolean hasNext()
    {
        return nextOffset() != 0;
    }

    /** The next node; at the end of the list a node at the null offset 0. */
    public FreeList next()
    {
        return new FreeList(arena, nextOffset());
    }

    /** Puts a free block of the given units at the front and counts it. */
    public void push(MemoryPointer block, int units)
    {
        arena = block.arena;
        arena.writeWord(block.offset, FREE_STAMP);
        arena.writeWord(block.offset + 4, nextOffset());
        arena.writeWord(block.offset + 8, units);
        setNextOffset(block.offset);
        setWord(word() + 1);
    }

    /** Takes the front block off the list. */
    public MemoryPointer pop()
    {
        int first = nextOffset();
        setNextOffset((int)arena.readWord(first + 4));
        setWord(word() - 1);
        return new MemoryPointer(arena, first);
    }

    /** Unlinks the node after this one without changing any count. */
    public void removeNext()
    {
        setNextOffset((int)arena.readWord(nextOffset() + 4));
    }

    public static MemoryPointer toPointer(FreeList node)
    {
        return new MemoryPointer(node.arena, node.offset);
    }
}
