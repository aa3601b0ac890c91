package TaldaDex;

/**
 * Inserts every row in batches, whatever the options say about batching.
 */
class BulkInsertTransfer extends ParameterizedTransfer {
    public BulkInsertTransfer(CacheProvider context, Logger2 logger) {
        super(context, logger);
    }

    @Override
    protected CacheOptions adjust(CacheOptions options) {
        CacheOptions o = options.clone();
        o.useBatch = true;
        if (o.batchSize <= 0)
            o.batchSize = 1000;
        return o;
    }
}
