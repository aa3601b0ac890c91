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
