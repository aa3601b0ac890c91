package TaldaDex;

/**
 * Runs a statement on the session's transport and returns its rows or update count.
 */
public class QueryCommand extends BaseCommand implements StatusListener {
    private final int batchSize;

    public QueryCommand(BaseConnection connection, SqlStatement statement, int batchSize) {
        // Command type 4 (a procedure call) lets executeQuery run EXEC/CALL.
        super(connection, statement, statement.getParsed() instanceof CallStatement ? 4 : 0);
        this.batchSize = batchSize;
    }

    public int getBatchSize() {
        return batchSize;
    }

    /**
     * SQL that doesn't parse fails here; text that isn't SQL goes on as a shell command.
     */
    @Override
    protected void validate() throws Exception {
        if (statement.getParseError() != null)
            throw statement.getParseError();
    }

    @Override
    protected CacheResult execute() throws Exception {
        QueryRequest request = new QueryRequest(statement, parameters, connection.getIntProperty("MaxRows", -1));
        DriverConnection transport = connection.getConnection();
        if (transport == null)
            throw new JsonException("ExecutionException", ErrorFactory.message("The connection is not open."));
        return transport.executeQuery(request, this, 0);
    }

    @Override
    public void onStatus(String message, int level) {
        connection.logInfo(message, level);
    }
}
