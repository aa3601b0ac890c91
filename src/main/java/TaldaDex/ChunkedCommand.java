package TaldaDex;

/**
 * A cache command that reads its rows in chunks of a given size.
 */
interface ChunkedCommand {
    void setChunkSize(int rows);
}
