package TaldaDex;

/**
 * A row kept in a ResultCache, with the time it was stored (see TimedValue.isExpired).
 */
class CachedResult extends TimedValue {
    private final ResultCache owner;

    public CachedResult(ResultCache owner, Object[] row) {
        this.owner = owner;
        this.timestamp = System.currentTimeMillis();
        this.payload = row;
    }
}
