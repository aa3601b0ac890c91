package TaldaDex;

/**
 * A cache table is locked by another replication.
 */
class LockedException extends JsonException {
    public LockedException(String name) {
        super("LockedException", ErrorFactory.format("The [{0}] cache table is locked.", new Object[] { name }));
    }
}
