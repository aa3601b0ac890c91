package TaldaDex;

/**
 * Reference to the child cell of a Cell: its index in the store. Index 0 is the null address of
 * the arena, so it stands for no child.
 */
class ChildNode
{
    private final CellStore store;
    private final int id;

    ChildNode(CellStore store, int id)
    {
        this.store = store;
        this.id = id;
    }

    public int getId()
    {
        return id;
    }

    public Cell toCell()
    {
        return new Cell(store, id);
    }
}
