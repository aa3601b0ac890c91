package TaldaDex;

/**
 * The layer that sends data changes to the provider in batches.
 */
public class BatchPipeline extends Pipeline {
    public BatchPipeline(ConnectionContext context, DriverConnection inner) {
        super(context, inner);
    }
}
