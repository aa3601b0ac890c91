package TaldaDex;

/**
 * The key columns a cache provider reports for its tables, when it reports them itself.
 */
class KeyInfo {
    private final String[] columns;

    public KeyInfo(String[] columns) {
        this.columns = columns;
    }

    public boolean isKey(String column) {
        return ByteCodec.indexOf(columns, column) >= 0;
    }
}
