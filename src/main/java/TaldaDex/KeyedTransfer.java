package TaldaDex;

/**
 * Writes again the rows whose key came more than once in one transfer: each updates the row of
 * its key (inserted when missing), so the last value wins.
 */
class KeyedTransfer extends RowByRowTransfer {
    public KeyedTransfer(CacheProvider context, Logger2 logger) {
        super(context, logger);
    }
}
