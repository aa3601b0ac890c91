package TaldaDex;

/**
 * Base of the commands of the replication engine. execute runs, in order: onStart, checkOptions,
 * logQuery, replicateAll (the work, in the subclass) and logResult. The command runs with the
 * source connection's context (provider) and its request, under the driver statement (host) that
 * started it.
 */
abstract class CacheCommand {
    protected ReplicationContext provider;
    protected ReplicateRequest request;
    protected long startTime;
    private BaseCommand host;
    private ParamList params = new ParamList();

    public void setProvider(ReplicationContext provider) {
        this.provider = provider;
    }

    public void setRequest(ReplicateRequest request) {
        this.request = request;
    }

    public ReplicateRequest getRequest() {
        return request;
    }

    /**
     * The driver statement running this command, or null.
     */
    public BaseCommand getHost() {
        return host;
    }

    public void setHost(BaseCommand host) {
        this.host = host;
    }

    /**
     * Prepares the command once its provider and request are set.
     */
    public void initialize() {
    }

    protected void onStart() throws Exception {
    }

    protected void checkOptions() throws Exception {
    }

    /**
     * Logs the statement the command runs (verbosity 3).
     */
    protected void logQuery() throws Exception {
        Logger2 logger = provider == null ? null : provider.getLogger();
        if (logger != null && request != null && request.getQueryText() != null)
            logger.log(3, "", "Cache command: [" + request.getQueryText() + "].");
    }

    protected abstract CacheResult replicateAll() throws Exception;

    protected CacheResult logResult(CacheResult result) throws Exception {
        return result;
    }

    /**
     * The parameters the command runs with.
     */
    protected ParamList getParams() {
        return params;
    }

    public CacheResult execute(ParamList params) throws Exception {
        if (params != null)
            this.params = params;
        startTime = System.currentTimeMillis();
        onStart();
        checkOptions();
        logQuery();
        return logResult(replicateAll());
    }

    public void release() throws Exception {
    }

    public void close() throws Exception {
        release();
    }
}
