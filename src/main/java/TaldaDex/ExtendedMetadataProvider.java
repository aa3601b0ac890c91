package TaldaDex;

/**
 * A metadata layer of the transport chain (such as MetadataCache) that answers the metadata calls
 * itself and hands everything else on to the next link, getNext().
 */
public interface ExtendedMetadataProvider extends DriverConnection, MetadataSource {
    DriverConnection getNext() throws Exception;

    DialectFactory getDialectFactory();

    @Override
    default DriverConnection getInner() {
        try {
            return getNext();
        } catch (Exception ex) {
            return null;
        }
    }

    @Override
    default void open() throws Exception {
        if (getNext() != null)
            getNext().open();
    }

    @Override
    default void connect() throws Exception {
        if (getNext() != null)
            getNext().connect();
    }

    @Override
    default void disconnect() throws Exception {
        if (getNext() != null)
            getNext().disconnect();
    }

    @Override
    default void testConnection() throws Exception {
        if (getNext() != null)
            getNext().testConnection();
    }

    @Override
    default boolean isAutoCommit() throws Exception {
        return getNext() == null || getNext().isAutoCommit();
    }

    @Override
    default void setAutoCommit(boolean autoCommit) throws Exception {
        if (getNext() != null)
            getNext().setAutoCommit(autoCommit);
    }

    @Override
    default void beginTransaction() throws Exception {
        if (getNext() != null)
            getNext().beginTransaction();
    }

    @Override
    default void setIsolation(int level) throws Exception {
        if (getNext() != null)
            getNext().setIsolation(level);
    }

    @Override
    default TransactionContext getTransactionContext() throws Exception {
        return getNext() == null ? null : getNext().getTransactionContext();
    }

    @Override
    default CacheResult executeQuery(QueryRequest query, StatusListener notice, int executionMode) throws Exception {
        if (getNext() == null)
            throw new JsonException("", ErrorFactory.message("The connection has no provider to run the query."));
        return getNext().executeQuery(query, notice, executionMode);
    }

    @Override
    default CacheResult getCachedResult(QueryRequest query) throws Exception {
        return getNext() == null ? null : getNext().getCachedResult(query);
    }
}
