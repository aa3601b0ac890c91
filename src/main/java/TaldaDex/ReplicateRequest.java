package TaldaDex;

/**
 * What a cache command runs: the statement as text and, for a REPLICATE or CACHE statement, its
 * parsed form (whose table is the target), with the execution mode.
 */
class ReplicateRequest {
    private final SqlStatement statement;
    private final int executionMode;

    public ReplicateRequest(SqlStatement statement) {
        this(statement, ExecutionModes.DEFAULT);
    }

    public ReplicateRequest(SqlStatement statement, int executionMode) {
        this.statement = statement;
        this.executionMode = executionMode;
    }

    public SqlStatement getStatement() {
        return statement;
    }

    public String getQueryText() {
        return statement == null ? null : statement.getSql();
    }

    /**
     * The REPLICATE or CACHE statement, or null for another statement.
     */
    public ReplicateStatement getReplicateStatement() {
        return statement != null && statement.getParsed() instanceof ReplicateStatement
                ? (ReplicateStatement) statement.getParsed() : null;
    }

    /**
     * The statement whose table is the target of the replication.
     */
    public ReplicateStatement getTarget() {
        return getReplicateStatement();
    }

    public Mode getMode() {
        return new Mode(executionMode);
    }

    /**
     * How the request runs (see ExecutionModes).
     */
    static final class Mode {
        private final int value;

        Mode(int value) {
            this.value = value;
        }

        /**
         * Only the table's schema is prepared; no rows are copied.
         */
        public boolean isSchemaOnly() {
            return ExecutionModes.isSchemaOnly(value);
        }
    }
}
