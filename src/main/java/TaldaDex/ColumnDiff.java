package TaldaDex;

/**
 * How a source column differs from the cache column it matches: bit 4 its name, 2 its type, 1 its
 * size.
 */
class ColumnDiff {
    public final ColumnDefinition from;
    public final ColumnDefinition to;
    public final int flags;

    public ColumnDiff(ColumnDefinition from, ColumnDefinition to, int flags) {
        this.from = from;
        this.to = to;
        this.flags = flags;
    }

    public boolean hasFlag(int flag) {
        return (flags & flag) != 0;
    }
}
