package TaldaDex;

/**
 * A connection a replication command runs statements on: the live source, or the cache database.
 */
interface DbConnection {
    ConnectionInfo getInfo();

    /**
     * Makes sure the connection is open.
     */
    void activate() throws Exception;

    CacheResult execute(QueryRequest request, StatusListener notice, int executionMode) throws Exception;

    void close() throws Exception;
}
