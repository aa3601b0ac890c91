package TaldaDex;

/**
 * The query layer over the provider connection: statements reach the provider through it.
 */
public class QueryPipeline extends Pipeline {
    public QueryPipeline(ConnectionContext context, DriverConnection provider) {
        super(context, provider);
    }
}
