/*
 * Immutable holder of two objects with an int kind and flags, passing a fixed byte tag to its
 * BaseCipherSpec base.
 */
package TaldaDex;

public class TaggedPair extends BaseCipherSpec {
    public final int kind;
    public final int flags;
    public final Object first;
    public final Object second;

    public TaggedPair(int kind, int flags, Object first, Object second) {
        super((byte) -29);
        this.kind = kind;
        this.flags = flags;
        this.first = first;
        this.second = second;
    }
}
