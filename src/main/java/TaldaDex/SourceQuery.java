package TaldaDex;

/**
 * A query the replication engine runs on the live source (such as the MIN of a time column),
 * returning its rows.
 */
class SourceQuery extends CacheCommand implements ChunkedCommand {
    private SqlStatement query;
    private int maxRows = -1;
    private int chunkSize;

    public void setQuery(SqlStatement query) {
        this.query = query;
        this.request = new ReplicateRequest(query);
    }

    public void setMaxRows(int maxRows) {
        this.maxRows = maxRows;
    }

    /**
     * The rows the query reads when it has no row limit of its own (0 for all).
     */
    @Override
    public void setChunkSize(int rows) {
        this.chunkSize = rows;
    }

    @Override
    protected CacheResult replicateAll() throws Exception {
        if (query.getParseError() != null)
            throw query.getParseError();
        QueryRequest q = new QueryRequest(query, getParams().toParameterSet(), maxRows > 0 ? maxRows : (chunkSize > 0 ? chunkSize : -1));
        return provider.getConnection(false).execute(q, null, 0);
    }
}
