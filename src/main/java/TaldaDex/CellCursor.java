package TaldaDex;

/**
 * Walks consecutive cells of a store, one 12-byte cell (6 index steps) at a time.
 */
class CellCursor
{
    private final CellStore store;
    private int index;

    CellCursor(CellStore store, int index)
    {
        this.store = store;
        this.index = index;
    }

    public Cell current()
    {
        return new Cell(store, index);
    }

    public void next()
    {
        index += 6;
    }
}
