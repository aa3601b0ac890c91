package TaldaDex;

/**
 * The live source of a connection (its transport to MongoDB) as a replication command uses it.
 * Closing it leaves the session open.
 */
class SourceConnection implements DbConnection {
    private static final ConnectionInfo INFO = new ConnectionInfo(false);
    private final BaseConnection session;

    public SourceConnection(BaseConnection session) {
        this.session = session;
    }

    @Override
    public ConnectionInfo getInfo() {
        return INFO;
    }

    @Override
    public void activate() throws Exception {
        transport().open();
    }

    @Override
    public CacheResult execute(QueryRequest request, StatusListener notice, int executionMode) throws Exception {
        return transport().executeQuery(request, notice, executionMode);
    }

    private DriverConnection transport() throws Exception {
        DriverConnection transport = session.getConnection();
        if (transport == null)
            throw new JsonException("ExecutionException", ErrorFactory.message("The connection is not open."));
        return transport;
    }

    @Override
    public void close() {
    }
}
