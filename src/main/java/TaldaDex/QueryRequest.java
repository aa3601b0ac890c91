package TaldaDex;

/**
 * A statement to run on the transport with its bound parameters.
 */
public class QueryRequest {
    private final SqlStatement statement;
    private final ParameterSet parameters;
    private final int maxRows;

    public QueryRequest(SqlStatement statement, ParameterSet parameters, int maxRows) {
        this.statement = statement;
        this.parameters = parameters;
        this.maxRows = maxRows;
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
