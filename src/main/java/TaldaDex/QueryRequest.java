package TaldaDex;

/**
 * A statement to run on the transport with its bound parameters.
 */
public class QueryRequest {
    private final SqlStatement statement;
    private final ParameterSet parameters;
    private final int maxRows;
    private StatusListener notice;
    private ColumnDefinition[] schema;
    private int mode = -1;

    public QueryRequest(SqlStatement statement, ParameterSet parameters, int maxRows) {
        this.statement = statement;
        this.parameters = parameters;
        this.maxRows = maxRows;
    }

    /**
     * The statement run once (a batch of 1), without parameters or a row limit.
     */
    public QueryRequest(SqlStatement statement, int batchSize) {
        this(statement, new ParameterSet(), -1);
    }

    /**
     * The statement with its parameters, telling its progress to notice (or nowhere) and expecting
     * the schema's columns (null when they are not known), without a row limit.
     */
    public QueryRequest(SqlStatement statement, ParameterSet parameters, StatusListener notice, ColumnDefinition[] schema) {
        this(statement, parameters, -1);
        this.notice = notice;
        this.schema = schema;
    }

    /**
     * The statement run in the given mode (1: a table statement, 0: a call or command), with
     * its parameters (null: none), telling its progress to notice (or nowhere).
     */
    public QueryRequest(SqlStatement statement, int mode, ParameterSet parameters, StatusListener notice) {
        this(statement, parameters == null ? new ParameterSet() : parameters, -1);
        this.mode = mode;
        this.notice = notice;
    }

    /**
     * 1 for a statement on a table (SELECT, INSERT, UPDATE, UPSERT, DELETE), 0 for a procedure
     * call or a command, unless the request was made for a mode.
     */
    public int getMode() {
        if (mode >= 0)
            return mode;
        switch (statement.getType()) {
            case SELECT:
            case INSERT:
            case UPDATE:
            case UPSERT:
            case DELETE:
                return 1;
            default:
                return 0;
        }
    }

    public StatusListener getNotice() {
        return notice;
    }

    public ColumnDefinition[] getSchema() {
        return schema;
    }

    public SqlStatement getStatement() {
        return statement;
    }

    public ParameterSet getParameters() {
        return parameters;
    }

    /**
     * The most rows the caller reads, or -1 for all.
     */
    public int getMaxRows() {
        return maxRows;
    }
}
