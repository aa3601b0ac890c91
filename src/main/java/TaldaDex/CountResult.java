package TaldaDex;

/**
 * The result of a cache command that returns no rows: the number of rows it changed.
 */
class CountResult extends EmptyResult {
    private final int count;

    public CountResult(int count) {
        this.count = count;
    }

    @Override
    public int getUpdateCount() {
        return count;
    }
}
