package TaldaDex;

/**
 * A layer of the connection's transport chain built by DriverDefaults.createPipeline.
 */
public abstract class Pipeline extends DelegatingConnection {
    protected Pipeline(ConnectionContext context, DriverConnection inner) {
        super(context, inner);
    }
}
