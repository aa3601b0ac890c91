/*
 * Views two 16-bit slots and a 64-bit child id stored at index, index+1 and index+2 of a shared
 * CellStore. A Cell holds only that position, so copies and cursors read and write the same
 * storage.
 */
package TaldaDex;

class Cell {
    private CellStore store;
    int index;
    public Cell(CellStore store, int index) {
        this.store = store;
        this.index = index;
    }
    public Cell copy() {
        return new Cell(store, index);
    }
    public short getFirstShort() {
        return (short)store.getChar(index);
    }
    public void setFirstShort(short first) {
        store.setChar(index, (char)first);
    }

    public short getSecondShort() {
        return (short)store.getChar(index+1);
    }
    public void setSecondShort(short second) {
        store.setChar(index + 1, (char)second);
    }
    /**
     * Wraps on overflow through the short cast: 32767 plus 1 stores -32768.
     */
    public void addToSecond(short amt) {
        setSecondShort((short)(getSecondShort() + amt));
    }
    public ChildNode getChild() {
        // An id of 0 means no child, matching setChild, which writes 0 for null.
        int childId = (int)store.getLong(index+2);
        return childId == 0 ? null : new ChildNode(store, childId);
    }
    public void setChild(ChildNode child) {
        store.setLong(index + 2, child == null ? 0L : child.getId());
    }

    public CellCursor asCursor() {
        return new CellCursor(store, index);
    }
}
