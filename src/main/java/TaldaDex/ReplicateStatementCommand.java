package TaldaDex;

/**
 * Runs a REPLICATE or CACHE statement (ReplicateCommand) for a driver statement; the result is
 * the number of rows copied.
 */
class ReplicateStatementCommand extends BaseCommand {
    public ReplicateStatementCommand(BaseConnection connection, SqlStatement statement) {
        super(connection, statement);
    }

    @Override
    protected void validate() throws Exception {
        if (statement.getParseError() != null)
            throw statement.getParseError();
    }

    @Override
    protected CacheResult execute() throws Exception {
        return replicate(this, statement, 0);
    }

    /**
     * Runs the statement; a tolerance (seconds) above 0 skips a query replicated within that
     * time.
     */
    static CacheResult replicate(BaseCommand host, SqlStatement statement, int toleranceSeconds) throws Exception {
        ReplicateCommand command = new ReplicateCommand();
        command.setHost(host);
        command.setProvider(new ReplicationContext(host.getConnection()));
        command.setRequest(new ReplicateRequest(statement));
        command.initialize();
        command.minTolerance = toleranceSeconds;
        try {
            return command.execute(ParamList.of(host.getParameters()));
        } finally {
            command.release();
        }
    }
}
