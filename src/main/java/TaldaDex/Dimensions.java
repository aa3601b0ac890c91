/*
 * Immutable record of a column count, a row count and a long timestamp; it passes a fixed byte of
 * -1 to its base spec.
 */
package TaldaDex;

public final class Dimensions extends BaseCipherSpec {
    public final int columns;
    public final int rows;
    public final long timestamp;

    public Dimensions(int columns, int rows, long timestamp)
    {
        super((byte) -1);
        this.columns = columns;
        this.rows = rows;
        this.timestamp = timestamp;
    }
}
